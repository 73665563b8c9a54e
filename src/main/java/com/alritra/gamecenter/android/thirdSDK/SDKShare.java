/*
 * Sharing contract: URL, picture and applet shares each take the same ShareData and return an
 * Observable of ShareResult.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.alonesdk.internal.event.ShareData;
import com.alritra.alonesdk.internal.share.weChat.ShareResult;

import rx.Observable;

public interface SDKShare extends SDK {
    public Observable<ShareResult> shareUrl(final ShareData shareData);

    public Observable<ShareResult> sharePic(final ShareData shareData);

    public Observable<ShareResult> shareApplets(final ShareData shareData);
}
