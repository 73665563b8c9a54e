// Stand-in for the GA analytics SDK: a tracker that keeps the user id and logs each tracked event
// with its params instead of sending it.
package com.barton.log;

import android.util.Log;

import com.barton.log.builder.GAConfiguration;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.logapi.IGASDK;

public class GASDKFactory {

    public static IGASDK createGASDK(final GAConfiguration conf) {
        return new IGASDK() {
            private String userId = "";

            @Override
            public void setUserId(String userId) {
                this.userId = userId;
            }

            @Override
            public void track(String eventId, ParamsBuilder params) {
                Log.i("GASDK", "track " + eventId + " game=" + conf.gameId + " user=" + userId + " " + params);
            }
        };
    }
}
