/*
 * Callback of a request: success value, ApiException failure, completion.
 */
package com.alritra.component.network.response;

import com.alritra.component.network.exception.ApiException;

public interface IResponse<T> {
    void onSuccess(T t);

    void onError(ApiException e);

    void onCompleted();
}
