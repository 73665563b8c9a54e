package com.alritra.component.network;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** Holds the params and headers that every request starts with. */
public class TyEasyHttp {
    private static final TyEasyHttp DEFAULT = new TyEasyHttp();

    private final HashMap<String, String> commonParams = new HashMap<>();
    private final HashMap<String, String> commonHeaders = new HashMap<>();

    public static TyEasyHttp getDefault() {
        return DEFAULT;
    }

    /** A copy for one request: what a request adds stays in that request. */
    public synchronized HashMap<String, String> getCommonParams() {
        return new HashMap<>(commonParams);
    }

    public synchronized Map<String, String> getCommonHeaders() {
        return new HashMap<>(commonHeaders);
    }

    public interface Api {
        @POST
        Observable<ResponseBody> postBody(@Url String url, @QueryMap Map<String, String> params, @Body RequestBody body);
    }
}
