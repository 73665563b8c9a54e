/*
 * Reads the cloud and game ids straight from resources, and takes the channel names from parts of
 * the client id.
 */
package com.alritra.alonesdk.internal.config;

import android.text.TextUtils;

import com.alritra.gamesdk.R;

/**
 * The game's ids and the channel names, taken from the resources and from the client id, which
 * reads "Android_&lt;version&gt;_&lt;sdks&gt;-&lt;subGame&gt;.&lt;channel&gt;".
 */
public class StringConfig {

    /**
     * Splits only what follows the first '-', on dots. Example: "Android_1_x-sub.chan" gives
     * ["sub", "chan"], so index 0 is "sub" and index 1 is "chan". An empty id, an id with no '-',
     * or an index past the end gives "".
     */
    private String clientIdPart(int index) {
        String clientId = Configs.pkg().getClientId();
        if (TextUtils.isEmpty(clientId) || !clientId.contains("-")) {
            return "";
        }
        String[] parts = clientId.substring(clientId.indexOf('-') + 1).split("\\.");
        return parts.length > index ? parts[index] : "";
    }

    public String getCloudId() {
        return Configs.str(R.string.ty_cloudId);
    }

    public String getGameId() {
        return Configs.str(R.string.ty_gameId);
    }

    public String getSubGameName() {
        return clientIdPart(0);
    }

    public String getMainChannel() {
        return clientIdPart(1);
    }

    public String getSubChannel() {
        return clientIdPart(1);
    }

    public String getBuildNumber() {
        // Uses the app's versionCode, or "" when it cannot be read.
        return Configs.device().getVersionCode();
    }
}
