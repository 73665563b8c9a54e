/*
 * One-method callback to be run when a timeout is reached.
 */
package com.ads.tuyooads.listener;

public interface ADBoxTimerListener {
    void onTimeOut();
}
