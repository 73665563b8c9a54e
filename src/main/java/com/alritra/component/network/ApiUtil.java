package com.alritra.component.network;

import com.alritra.component.network.utils.SDKLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

public class ApiUtil {
    /** A builder on the given base; a "/" is added when the base lacks it, as Retrofit needs. */
    public static Retrofit.Builder getRetrofit(String url) {
        return new Retrofit.Builder().baseUrl(url.endsWith("/") ? url : url + "/");
    }

    /** Logs each request as it goes out. */
    public static Interceptor getNetIntercept() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                SDKLog.i("[REQUEST]", request.method() + " " + request.url());
                return chain.proceed(request);
            }
        };
    }
}
