/*
 * Login happens in two steps: getIdentity turns a login type and extras into an identity, then
 * getToken exchanges that identity and extras for a server token result.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.login.IdentityInfo;

import java.util.HashMap;

import rx.Observable;

public interface SDKLogin extends SDK {
    Observable<IdentityInfo> getIdentity(String loginType, HashMap<String, String> extras);

    Observable<Result<TokenInfo>> getToken(IdentityInfo identityInfo, HashMap<String, String> extras);

}
