/*
 * Holds per-request settings for a chained HTTP request and turns them into a Retrofit service
 * backed by an OkHttp client. The constructor seeds parameters and headers from the TyEasyHttp
 * defaults. It also prepares an OkHttp builder with timeouts, the HttpSSLSocketClient socket
 * factory and verifier, and an event listener factory. The setters return the subclass type R so
 * calls can be chained. build() must run before api is used: it adds the header interceptor, then
 * the caller's interceptors, then the shared network interceptor, and creates TyEasyHttp.Api once.
 * Subclasses supply generateRequest() and can reuse responseToString() and getStringPredicate() in
 * their pipelines.
 */
package com.alritra.component.network.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alritra.component.network.ApiUtil;
import com.alritra.component.network.TyEasyHttp;
import com.alritra.component.network.https.HttpSSLSocketClient;
import com.alritra.component.network.interceptor.HttpEventListener;
import com.alritra.component.network.utils.SDKLog;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 请求基类<br>
 */
public abstract class BaseRequest<R extends BaseRequest> {
    protected String url;
    protected TyEasyHttp.Api api = null;
    /**
     * Unlike hearder, this is not copied here: it is the map getCommonParams() returns, and
     * params(...) writes straight into it.
     */
    protected HashMap<String, String> params;
    protected Map<String, String> hearder;
    /**
     * When set and non-empty, getRetrofit() uses it instead of url as the Retrofit base URL.
     */
    private String baseUrl;
    private HeadersInterceptor headersInterceptor;
    private Interceptor netIntercept;
    /**
     * Added to the client in insertion order, after the header interceptor and before the network
     * interceptor.
     */
    private List<Interceptor> interceptorList;
    private OkHttpClient.Builder okHttpClientBuilder;

    protected ExecutorService executorService;

    public BaseRequest(String url) {
        params = TyEasyHttp.getDefault().getCommonParams();
        hearder = new HashMap<>();
        hearder.putAll(TyEasyHttp.getDefault().getCommonHeaders());
        // These fields are still unset at this point, so each request gets its own thread pool and
        // client builder.
        if (executorService == null) executorService = Executors.newCachedThreadPool();

        if (okHttpClientBuilder == null) {
            okHttpClientBuilder = new OkHttpClient.Builder();
            // Ten seconds each for connect, write and read; retryOnConnectionFailure lets OkHttp
            // retry a failed connection by itself, separately from any Rx retry.
            okHttpClientBuilder.connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .sslSocketFactory(HttpSSLSocketClient.getSSLSocketFactory())
                    .hostnameVerifier(HttpSSLSocketClient.getHostnameVerifier())
                    .eventListenerFactory(HttpEventListener.FACTORY)
                    //允许重联
                    .retryOnConnectionFailure(true);
        }

        interceptorList = new ArrayList<>();
        this.url = url;
    }

    protected abstract Observable<ResponseBody> generateRequest();

    /**
     * A later put replaces an earlier value for the same key; HeadersInterceptor keeps this same
     * map and reads it on every call, so headers added after build() still apply.
     */
    public R hearder(String key, String value) {
        hearder.put(key, value);
        return (R) this;
    }

    public R hearder(Map<String, String> headerMap) {
        hearder.putAll(headerMap);
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(Map<String, String> params) {
        this.params.putAll(params);
        return (R) this;
    }

    public R baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return (R) this;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * Only interceptors added before the first build() reach the client, because build() does its
     * work only while api is null.
     */
    public R addInterceptor(@NonNull Interceptor interceptor) {
        interceptorList.add(interceptor);
        return (R) this;
    }

    @NonNull
    protected Function<ResponseBody, String> responseToString() {
        // Reads the whole body into a string and logs it; an IOException is wrapped in a
        // RuntimeException so it reaches the stream as an error.
        return new Function<ResponseBody, String>() {
            @Override
            public String apply(final ResponseBody body) {
                try {
                    String s = body.string();
                    SDKLog.i("[RESPONSE]", s);
                    return s;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        };

    }

    @NonNull
    protected Predicate<String> getStringPredicate() {
        return new Predicate<String>() {
            @Override
            public boolean test(String s) throws Exception {
                // Drops null and empty strings, so an empty body produces no onNext, only
                // completion.
                return !TextUtils.isEmpty(s);
            }
        };
    }

    private Retrofit.Builder getRetrofit() {
        // Falls back to the request url when baseUrl is null or empty.
        return ApiUtil.getRetrofit(TextUtils.isEmpty(baseUrl) ? url : baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }


    /**
     * synchronized together with the api null check, so two concurrent calls on one request create
     * the client only once; later calls just return this.
     */
    protected synchronized R build() {
        if (api == null) {
            headersInterceptor = new HeadersInterceptor(hearder);
            netIntercept = ApiUtil.getNetIntercept();

            Retrofit.Builder retrofit = getRetrofit();

            if (headersInterceptor != null) {
                okHttpClientBuilder.addInterceptor(headersInterceptor);
            }

            if (interceptorList != null && interceptorList.size() > 0) {
                for (Interceptor interceptor : interceptorList) {
                    if (interceptor != null)
                        okHttpClientBuilder.addInterceptor(interceptor);
                }
            }
            if (netIntercept != null) {
                okHttpClientBuilder.addInterceptor(netIntercept);
            }

            retrofit.client(okHttpClientBuilder.build());
            api = retrofit.build().create(TyEasyHttp.Api.class);
        }

        return (R) this;
    }

    /**
     * Applies the headers map to each outgoing request, replacing any header of the same name that
     * is already on it.
     */
    public class HeadersInterceptor implements Interceptor {
        private Map<String, String> headers;

        public HeadersInterceptor(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request.Builder builder = originalRequest.newBuilder();
            // With an empty map the request passes through unchanged.
            if (headers.isEmpty()) {
                return chain.proceed(builder.build());
            }
            try {
                Iterator entries = headers.entrySet().iterator();
                Map.Entry entry;
                while (entries.hasNext()) {
                    entry = (Map.Entry) entries.next();
                    // Removing first makes the configured value replace an existing header instead
                    // of adding a second value.
                    builder.removeHeader((String) entry.getKey());
                    builder.addHeader((String) entry.getKey(), (String) entry.getValue()).build();
                    SDKLog.i("http add common header k:" + entry.getKey() + ", v:" + entry.getValue());
                }
            } catch (Exception e) {
                // A failure while copying headers is only logged; the request still proceeds with
                // the headers set so far.
                SDKLog.i("==>" + e.toString());
            }
            return chain.proceed(builder.build());
        }
    }
}
