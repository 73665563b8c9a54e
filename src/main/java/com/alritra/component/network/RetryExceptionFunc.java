/*
 * Fits the shape RxJava's retryWhen takes. The errors stream is mapped so that an IOException
 * yields a one-second timer, whose emission resubscribes the source, at most two times. Anything
 * else, or a third IOException, is passed on as the error.
 */
package com.alritra.component.network;

import com.alritra.component.network.utils.SDKLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/** Retries a request that failed on the connection (not on an HTTP answer) a few times, after a pause. */
public class RetryExceptionFunc implements Function<Observable<Throwable>, ObservableSource<?>> {
    private final int maxRetries = 2;
    private final long delayMillis = 1000;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        // The count sits in an array so the inner function can change it, and a new one is made on
        // each apply call.
        final int[] retries = {0};
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable e) {
                if (e instanceof IOException && retries[0] < maxRetries) {
                    retries[0]++;
                    SDKLog.i("retry " + retries[0] + " after " + e);
                    return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(e);
            }
        });
    }
}
