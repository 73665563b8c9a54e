/*
 * Runs a POST through the BaseBodyRequest parent and delivers the response text to an IResponse
 * callback. excute() builds the Retrofit service and subscribes the request on the request's
 * thread pool. Results then move to the Android main thread, the body is turned into a string,
 * empty strings are dropped, and failures are resubscribed as RetryExceptionFunc decides.
 */
package com.alritra.component.network.request;

import com.alritra.component.network.RetryExceptionFunc;
import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.response.IResponse;
import com.alritra.component.network.utils.SDKLog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

public class PostRequest extends BaseBodyRequest<PostRequest> {

    private final RetryExceptionFunc retryExceptionFunc;
    private final Function<ResponseBody, String> responseBodyStringFunction;
    private final Predicate<String> stringPredicate;

    public PostRequest(String url) {
        super(url);
        this.url = url;
        // Created once per request and reused by every excute() call.
        retryExceptionFunc = new RetryExceptionFunc();
        responseBodyStringFunction = responseToString();
        stringPredicate = getStringPredicate();
    }

    public void excute(final IResponse<String> iResponse) {
        PostRequest build = build();
         // Because observeOn comes before map, body.string() and the filter run on the main
         // thread, not on the executor.
         build.generateRequest().subscribeOn(Schedulers.from(executorService))
                .observeOn(AndroidSchedulers.mainThread())
                .map(responseBodyStringFunction)
                .filter(stringPredicate)
                .retryWhen(retryExceptionFunc).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                iResponse.onSuccess(s);
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.i("=========>" + e);
                // Errors that survive the retries are converted by handleException into an
                // ApiException before they reach the callback.
                ApiException exception = ApiException.handleException(e);
                iResponse.onError(exception);
            }

            @Override
            public void onComplete() {
                // Runs after a successful onNext, and also on its own when the filter dropped an
                // empty body.
                iResponse.onCompleted();
            }
        });

    }

}
