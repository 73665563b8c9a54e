/*
 * A stateless singleton: each method passes the ShareData and its type to the ThirdSDKManager
 * invoker and returns that invoker's observable unchanged, so results and errors come from the
 * share SDK itself.
 */
package com.alritra.alonesdk.internal.share;

import com.alritra.alonesdk.internal.event.ShareData;
import com.alritra.alonesdk.internal.share.weChat.ShareResult;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

import rx.Observable;

/**
 * Hands a share to the share SDK registered under the ShareData's type.
 */
public class ShareManager {
    private static final ShareManager INS = new ShareManager();

    public static ShareManager getInstance() {
        return INS;
    }

    public Observable<ShareResult> shareUrl(ShareData shareData) {
        return ThirdSDKManager.get().getInvoker().shareUrlByType(shareData.type, shareData);
    }

    public Observable<ShareResult> sharePic(ShareData shareData) {
        return ThirdSDKManager.get().getInvoker().sharePicByType(shareData.type, shareData);
    }

    public Observable<ShareResult> shareApplets(ShareData shareData) {
        // Unlike the other two this calls shareApplets rather than a ...ByType method, but still
        // passes the type first.
        return ThirdSDKManager.get().getInvoker().shareApplets(shareData.type, shareData);
    }
}
