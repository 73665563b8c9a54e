package com.alritra.component.network.response;

/** An IResponse for callers that need only onSuccess and onError. */
public abstract class SimpleResponse<T> implements IResponse<T> {
    @Override
    public void onCompleted() {
    }
}
