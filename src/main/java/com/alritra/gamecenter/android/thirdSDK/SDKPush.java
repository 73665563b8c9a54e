/*
 * Push contract: start the service, submit its token, and name it.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.content.Context;

public interface SDKPush extends SDK {
    void startPush(Context context);
    void submitToken(Context context);
    String getPushName();
}
