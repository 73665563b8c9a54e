/*
 * Entry point for server calls. Each overload of postString, postJSON, getJSON and getString adds
 * common parameters to the caller's map through ApiUtil, picks a cached Retrofit by the encryption
 * flag, and builds an ApiAdapter whose Observable does the sending. An overload takes either a
 * list of backup urls, where retries go through that list and then the adapter's default count, or
 * an explicit retry count; the short public forms pass a count of 0. refreshApi drops both cached
 * Retrofit instances so that the next call builds new ones.
 */
package com.alritra.alonesdk.internal.data.server;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public class ApiHelper {
    /**
     * There are two caches, one for each isEncrypt value; each is created from the url of the
     * first call that needs it and is reused for later urls until refreshApi clears it.
     */
    private static Retrofit encrptRetrofit;
    private static Retrofit retrofit;


    /**
     * The nested holder class creates the instance when get first loads it, and JVM class
     * initialization makes that happen once.
     */
    public static ApiHelper get() {
        return CREATOR.instance;
    }

    private ApiHelper() {
    }

    private static class CREATOR {
        private static ApiHelper instance = new ApiHelper();
    }

    private Observable<String> postString(String url, HashMap<String, String> map, boolean isEncrypt, ArrayList<String> backup) {
        // The caller's map is changed in place, so it ends up holding the common parameters,
        // "oaid", and empty strings where values were null.
        ApiUtil.addCommonParames(map);
        return ApiAdapter.Builder
                .anApiAdapter()
                .withApi(getRetrofit(isEncrypt, url).create(Api.class))
                .withBackup(backup)
                .withMap(map)
                .withUrl(url)
                .build()
                .post();
    }

    /**
     * With no backup list, failures retry retryTimes times against the same url.
     */
    private Observable<String> postString(String url, HashMap<String, String> map, boolean isEncrypt, int retryTimes) {
        ApiUtil.addCommonParames(map);
        return ApiAdapter.Builder
                .anApiAdapter()
                .withApi(getRetrofit(isEncrypt, url).create(Api.class))
                .withRetryTimes(retryTimes)
                .withMap(map)
                .withUrl(url)
                .build()
                .post();
    }

    public Observable<String> postString(String url, HashMap<String, String> map, boolean isEncrypt) {
        // A count of 0 means a single attempt, so the first failure reaches the subscriber as an
        // error.
        return postString(url, map, isEncrypt, 0);
    }

    public Observable<String> postString(String url, HashMap<String, String> map) {
        // Same as the three-argument form, with encryption on.
        return postString(url, map, true, 0);
    }

    private Observable<JSONObject> postJSON(String url, HashMap<String, String> map, boolean isEncrypt, ArrayList<String> backup) {
        ApiUtil.addCommonParames(map);
        return ApiAdapter.Builder
                .anApiAdapter()
                .withApi(getRetrofit(isEncrypt, url).create(Api.class))
                .withBackup(backup)
                .withMap(map)
                .withUrl(url)
                .build()
                .postJSON();
    }

    private Observable<JSONObject> postJSON(String url, HashMap<String, String> map, boolean isEncrypt, int retryTimes) {
        ApiUtil.addCommonParames(map);
        return ApiAdapter.Builder
                .anApiAdapter()
                .withApi(getRetrofit(isEncrypt, url).create(Api.class))
                .withRetryTimes(retryTimes)
                .withMap(map)
                .withUrl(url)
                .build()
                .postJSON();
    }

    public Observable<JSONObject> postJSON(String url, HashMap<String, String> map, boolean isEncrypt) {
        return postJSON(url, map, isEncrypt, 0);
    }

    public Observable<JSONObject> postJSON(String url, HashMap<String, String> map) {
        return postJSON(url, map, true, 0);
    }


    private Observable<JSONObject> getJSON(String url, HashMap<String, String> map, boolean isEncrypt, ArrayList<String> backup) {
        ApiUtil.addCommonParames(map);
        return ApiAdapter.Builder
                .anApiAdapter()
                .withApi(getRetrofit(isEncrypt, url).create(Api.class))
                .withBackup(backup)
                .withMap(map)
                .withUrl(url)
                .build()
                .getJSON();
    }

    /**
     * Unlike the POST variants, the retry-count form for GET is public.
     */
    public Observable<JSONObject> getJSON(String url, HashMap<String, String> map, boolean isEncrypt, int retryTimes) {
        ApiUtil.addCommonParames(map);
        return ApiAdapter.Builder
                .anApiAdapter()
                .withApi(getRetrofit(isEncrypt, url).create(Api.class))
                .withRetryTimes(retryTimes)
                .withMap(map)
                .withUrl(url)
                .build()
                .getJSON();
    }

    public Observable<JSONObject> getJSON(String url, HashMap<String, String> map, boolean isEncrypt) {
        return getJSON(url, map, isEncrypt, 0);
    }

    public Observable<JSONObject> getJSON(String url, HashMap<String, String> map) {
        return getJSON(url, map, true, 0);
    }

    private Observable<String> getString(String url, HashMap<String, String> map, boolean isEncrypt, ArrayList<String> backup) {
        ApiUtil.addCommonParames(map);
        return ApiAdapter.Builder
                .anApiAdapter()
                .withApi(getRetrofit(isEncrypt, url).create(Api.class))
                .withBackup(backup)
                .withMap(map)
                .withUrl(url)
                .build()
                .get();
    }

    public Observable<String> getString(String url, HashMap<String, String> map, boolean isEncrypt, int retryTimes) {
        ApiUtil.addCommonParames(map);
        return ApiAdapter.Builder
                .anApiAdapter()
                .withApi(getRetrofit(isEncrypt, url).create(Api.class))
                .withRetryTimes(retryTimes)
                .withMap(map)
                .withUrl(url)
                .build()
                .get();
    }

    public Observable<String> getString(String url, HashMap<String, String> map, boolean isEncrypt) {
        return getString(url, map, isEncrypt, 0);
    }

    public Observable<String> getString(String url, HashMap<String, String> map) {
        return getString(url, map, true, 0);
    }

    /**
     * 清空缓存的retrofit，下次请求时重新创建
     */
    public void refreshApi() {
        // A request that is already built keeps the Api created from the old instance; only calls
        // made after this get a new one.
        encrptRetrofit = null;
        retrofit = null;
    }

    /**
     * Returns the cached instance for the chosen mode, creating it through ApiUtil with the
     * current url on first use.
     */
    private static Retrofit getRetrofit(boolean isEncrypt, String url) {
        if (isEncrypt) {
            if (encrptRetrofit == null) {
                encrptRetrofit = ApiUtil.getRetrofit(true, url);
            }
            return encrptRetrofit;
        }
        if (retrofit == null) {
            retrofit = ApiUtil.getRetrofit(false, url);
        }
        return retrofit;
    }


    interface Api {
        @POST
        Observable<ResponseBody> post(@Url String url, @QueryMap HashMap<String, String> map);

        @GET
        Observable<ResponseBody> get(@Url String url, @QueryMap HashMap<String, String> map);
    }


}
