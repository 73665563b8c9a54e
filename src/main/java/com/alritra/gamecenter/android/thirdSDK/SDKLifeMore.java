package com.alritra.gamecenter.android.thirdSDK;

import android.content.Intent;

/**
 * For SDKs that also follow the activity's new intents, start, stop and restart.
 */
public interface SDKLifeMore extends SDK {
    void onNewIntent(Intent intent);

    void onStart();

    void onStop();

    void onRestart();
}
