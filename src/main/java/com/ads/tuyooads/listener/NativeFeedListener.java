/*
 * Callbacks for a native feed ad: the load result with its view, clicks, impressions and close.
 */
package com.ads.tuyooads.listener;

import android.view.View;

public interface NativeFeedListener {
    void onNativeFeedLoadSuccess(View view);

    void onNativeFeedLoadFailed(String msg, int code);

    void onNativeFeedClicked();

    void onNativeFeedImpression();

    void onNativeFeedClosed();
}
