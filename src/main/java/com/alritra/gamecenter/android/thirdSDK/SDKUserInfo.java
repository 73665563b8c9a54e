package com.alritra.gamecenter.android.thirdSDK;

import java.util.HashMap;

import rx.Observable;

/**
 * Gives the user's profile from a login SDK as key/value data.
 */
public interface SDKUserInfo extends SDK {
    Observable<HashMap<String, String>> getUserInfo(String type);
}
