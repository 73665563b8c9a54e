/*
 * Lazily created singleton wrapping an analytics SDK client: InitGA builds the client from string
 * resources, and SetUserId and report forward to it. InitGA must run first, since the client field
 * is only assigned there.
 */
package com.alritra.mahjong.zyy;

import android.app.Application;
import android.util.Log;

import com.barton.log.GASDKFactory;
import com.barton.log.builder.GAConfiguration;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.BaseUrl;
import com.barton.log.logapi.IGASDK;

public class GAManager {

    IGASDK galogsdk;

    private static GAManager mInstance = null;

    public static GAManager getInstance() {
        if (mInstance == null) {
            mInstance = new GAManager();
        }
        return mInstance;
    }

    public void InitGA(Application application) {
        Log.e("======================GAManager InitGA","======================GAManager InitGA");
        // Project id and game id are both read from ty_gameId, and the common parameters are two
        // empty strings.
        galogsdk = GASDKFactory.createGASDK(new GAConfiguration.Builder()
                .withContext(application)
                .withBaseUrl(BaseUrl.INTERNAL)

                .withProjectId(application.getString(R.string.ty_gameId)) //与gameId一样
                .withClientId(application.getString(R.string.ty_clientId))

                .withGameId(application.getString(R.string.ty_gameId)) //和projectId内容一样
                .withCommonParams("", "").build());
    }

    public void SetUserId(String userId) {
        Log.e("======================GA SetUserId:","======================GA SetUserId:" + userId);
        galogsdk.setUserId(userId);
    }

    private void Track(String eventId, String... params) {
        ParamsBuilder builder = ParamsBuilder.newInstance();
        // 参数依次以 params0、params1... 为键
        int i = 0;
        for (String param : params) {
            builder.append("params" + i, param);
            i++;
        }
        galogsdk.track(eventId, builder);
    }

    /**
     * The room id serves as the event id, e.g. report("r1", "a", "b") tracks event "r1" with
     * params0="a" and params1="b"; with no params an empty builder is sent.
     */
    public void report(String roomID, String... params) {
        Track(roomID, params);
    }
}
