package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.alonesdk.login.IdentityInfo;

import java.util.HashMap;

import rx.Observable;

/**
 * A login SDK that can switch to another account; the new identity then goes through getToken.
 */
public interface SDKSwitchAccount extends SDKLogin {
    Observable<IdentityInfo> switchAccount(String loginType, HashMap<String, String> extras);
}
