// Stand-in for the GA analytics SDK's configuration: it keeps only the game id, for the track log.
package com.barton.log.builder;

import android.content.Context;

import com.barton.log.ebarton.BaseUrl;

/**
 * Holds the game id set by withGameId; build returns the builder's one instance, so later
 * withGameId calls change it.
 */
public class GAConfiguration {
    public String gameId;

    public static class Builder {
        private final GAConfiguration conf = new GAConfiguration();

        public Builder withContext(Context context) {
            return this;
        }

        public Builder withBaseUrl(BaseUrl baseUrl) {
            return this;
        }

        public Builder withProjectId(String projectId) {
            return this;
        }

        public Builder withClientId(String clientId) {
            return this;
        }

        public Builder withGameId(String gameId) {
            conf.gameId = gameId;
            return this;
        }

        public Builder withCommonParams(String key, String value) {
            return this;
        }

        public GAConfiguration build() {
            return conf;
        }
    }
}
