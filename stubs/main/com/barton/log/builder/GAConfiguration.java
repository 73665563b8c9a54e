// Stand-in for the GA analytics SDK's configuration.
package com.barton.log.builder;

import android.content.Context;

import com.barton.log.ebarton.BaseUrl;

public class GAConfiguration {
    public Context context;
    public BaseUrl baseUrl;
    public String projectId;
    public String clientId;
    public String gameId;

    public static class Builder {
        private final GAConfiguration conf = new GAConfiguration();

        public Builder withContext(Context context) {
            conf.context = context;
            return this;
        }

        public Builder withBaseUrl(BaseUrl baseUrl) {
            conf.baseUrl = baseUrl;
            return this;
        }

        public Builder withProjectId(String projectId) {
            conf.projectId = projectId;
            return this;
        }

        public Builder withClientId(String clientId) {
            conf.clientId = clientId;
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
