/*
 * Turns one Retrofit Api call into an RxJava Observable that sends on an IO thread, delivers on
 * the Android main thread and retries failures. The Builder gathers the parameter map, url,
 * optional backup urls, retry count and Api, and build passes them through the setters. post, get,
 * postJSON and getJSON share one chain: a deferred request, conversion of the body to a String or
 * JSONObject, a filter for empty results, and getRetry, which uses up the url, backup list and
 * retry count as it runs.
 */
package com.alritra.alonesdk.internal.data.server;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.gamesdk.util.SDKLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ApiAdapter {
    private HashMap<String, String> map = null;
    private String url = null;
    /**
     * Used as a stack: getRetry removes from the end, so the last entry is tried first, and the
     * caller's own list shrinks.
     */
    private List<String> backup = null;
    private ApiHelper.Api api = null;
    /**
     * Counts down across retries and is never restored, so a second subscription to the same
     * Observable gets only the retries that remain.
     */
    private int retryTimes;

    private ApiAdapter() {
    }

    public void setBackup(List<String> backup) {
        this.backup = backup;
    }

    public void setMap(HashMap<String, String> map) {
        // Null values become empty strings in the caller's own map. Replacing the value of an
        // existing key is not a structural change, so the loop over keySet can continue.
        if (map != null) {
            for (String key : map.keySet()) {
                if (map.get(key) == null) {
                    map.put(key, "");
                }
            }
        }
        this.map = map;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setApi(ApiHelper.Api api) {
        this.api = api;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public Observable<String> post() {
        if (api == null)
            throw new NullPointerException("create GameUtilService failed");
        // subscribeOn places the request on an IO thread, but map comes after observeOn, so the
        // body is read on the main thread. An empty body is filtered out, and the stream then
        // completes with no item instead of an error.
        return Observable.defer(request(true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(responseToString())
                .filter(getStringPredicate())
                .retry(getRetry());
    }


    public Observable<String> get() {
        if (api == null)
            throw new NullPointerException("create GameUtilService failed");
        return Observable.defer(request(false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(responseToString())
                .filter(getStringPredicate())
                .retry(getRetry());
    }

    public Observable<JSONObject> postJSON() {
        if (api == null)
            throw new NullPointerException("create GameUtilService failed");
        return Observable.defer(request(true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(responseToJson())
                .filter(getJsonPredicate())
                .retry(getRetry());
    }

    public Observable<JSONObject> getJSON() {
        if (api == null)
            throw new NullPointerException("create GameUtilService failed");
        return Observable.defer(request(false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(responseToJson())
                .filter(getJsonPredicate())
                .retry(getRetry());
    }

    /**
     * Sends the request when subscribed, so each retry reads the url in force then.
     */
    @NonNull
    private Func0<Observable<ResponseBody>> request(final boolean post) {
        return new Func0<Observable<ResponseBody>>() {
            @Override
            public Observable<ResponseBody> call() {
                return post ? api.post(url, map) : api.get(url, map);
            }
        };
    }

    @NonNull
    private Func2<Integer, Throwable, Boolean> getRetry() {
        // The attempt count is ignored. Example with backups [a, b] and retryTimes 3: after the
        // first failure url becomes b, after the second it becomes a, then three more attempts go
        // to a. The sixth failure reaches the subscriber.
        return new Func2<Integer, Throwable, Boolean>() {
            @Override
            public Boolean call(Integer integer, Throwable throwable) {
                //备用地址还有剩余时，切换到下一个备用地址重试
                if (backup != null && backup.size() > 0) {
                    url = backup.remove(backup.size() - 1);
                    SDKLog.e("retry backup urls:[" + url + "]");
                    return true;
                } else {
                    if (retryTimes > 0) {
                        retryTimes--;
                        return true;
                    }
                    return false;
                }
            }
        };

    }

    @NonNull
    private Func1<ResponseBody, String> responseToString() {
        return new Func1<ResponseBody, String>() {
            @Override
            public String call(ResponseBody responseBody) {
                try {
                    String s = responseBody.string();
                    SDKLog.i("[RESPONSE]", s);
                    return s;
                } catch (IOException e) {
                    // Wrapping the IOException turns it into a stream error, which getRetry then
                    // handles like a failed request.
                    throw new RuntimeException(e);
                }
            }
        };
    }

    @NonNull
    private Func1<ResponseBody, JSONObject> responseToJson() {
        return new Func1<ResponseBody, JSONObject>() {
            @Override
            public JSONObject call(ResponseBody responseBody) {
                try {
                    String s = responseBody.string();
                    SDKLog.i("[RESPONSE]", s);
                    return new JSONObject(s);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    @NonNull
    private Func1<String, Boolean> getStringPredicate() {
        return new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !TextUtils.isEmpty(s);
            }
        };
    }

    @NonNull
    private Func1<JSONObject, Boolean> getJsonPredicate() {
        return new Func1<JSONObject, Boolean>() {
            @Override
            public Boolean call(JSONObject s) {
                return s != null;
            }
        };
    }

    public static final class Builder {
        private HashMap<String, String> map = null;
        private String url = null;
        private List<String> backup = null;
        private ApiHelper.Api api = null;
        /**
         * Defaults to 3, so adapters built without withRetryTimes retry three times once any
         * backups are used up.
         */
        private int retryTimes = 3;

        private Builder() {
        }

        public static Builder anApiAdapter() {
            return new Builder();
        }

        public Builder withMap(HashMap<String, String> map) {
            // Adds "oaid" to the caller's map, so the map must not be null; a null OAID becomes ""
            // later in setMap.
            this.map = map;
            map.put("oaid", Configs.device().getOAID());
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withBackup(List<String> backup) {
            this.backup = backup;
            return this;
        }

        public Builder withApi(ApiHelper.Api api) {
            this.api = api;
            return this;
        }

        public ApiAdapter build() {
            ApiAdapter apiAdapter = new ApiAdapter();
            // Calling setMap instead of assigning the field means null values are replaced by ""
            // on every build.
            apiAdapter.setMap(map);
            apiAdapter.setUrl(url);
            apiAdapter.setBackup(backup);
            apiAdapter.setRetryTimes(retryTimes);
            apiAdapter.setApi(api);
            return apiAdapter;
        }

        public Builder withRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }
    }
}
