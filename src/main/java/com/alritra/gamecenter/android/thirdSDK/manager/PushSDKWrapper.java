/*
 * Bridges RxBus events to every registered push SDK. init subscribes to the PUSH_START and
 * LOGIN_SUCCESS events, and each event's Context payload goes to startPush or submitToken on every
 * SDKPush that PushSDKs holds. ThirdSDKManager.init calls init after the SDKs have been loaded.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.content.Context;

import com.alritra.alonesdk.internal.event.RxBus;
import com.alritra.alonesdk.internal.event.UnSafeEvent;
import com.alritra.gamecenter.android.thirdSDK.SDKPush;

import java.util.List;

public class PushSDKWrapper {
    private static PushSDKWrapper instance = null;

    public static PushSDKWrapper get() {
        if (instance == null) {
            instance = new PushSDKWrapper();
        }
        return instance;
    }

    private PushSDKWrapper() {
    }

    public void init() {
        RxBus.get().subscribe(new UnSafeEvent<Context>("PUSH_START") {
            @Override
            public void onNext(Context context) {
                startPushAll(context);
            }
        });
        RxBus.get().subscribe(new UnSafeEvent<Context>("LOGIN_SUCCESS") {
            @Override
            public void onNext(Context context) {
                submitToken(context);
            }
        });

    }

    /**
     * The push list is read when the event arrives, not when init runs, so SDKs registered in
     * between still get the event. A null or empty list is skipped.
     */
    private void startPushAll(Context context) {
        List<SDKPush> list = PushSDKs.get().getAll();

        if (list != null && list.size() > 0) {
            for (SDKPush push : list) {
                push.startPush(context);
            }
        }
    }

    /**
     * Handles LOGIN_SUCCESS with the same null and empty guard, and calls the SDKs in the order of
     * the returned list.
     */
    private void submitToken(Context context) {
        List<SDKPush> list = PushSDKs.get().getAll();

        if (list != null && list.size() > 0) {
            for (SDKPush push : list) {
                push.submitToken(context);
            }
        }
    }

}
