/*
 * Ties a subscriber to one RxBus tag, which RxBus.subscribe reads through getTag to pick the
 * subject; completion is ignored and errors are only logged with the tag.
 */
package com.alritra.alonesdk.internal.event;

import com.alritra.gamesdk.util.SDKLog;

import rx.Subscriber;

/**
 * A subscriber to one RxBus tag; subclasses handle onNext.
 */
public abstract class UnSafeEvent<T> extends Subscriber<T> {
    private final String tag;

    public UnSafeEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        SDKLog.e(tag + " : " + e.getMessage(), e);
    }
}
