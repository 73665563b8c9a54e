/*
 * Turns analytics events into log records and either uploads them to a log server or writes them
 * locally, all through a single lazily built instance. init must run before the upload paths that
 * use feedService without a null check. report builds one tab-separated line, and reportJson and
 * reportJsonString build a JSON object. Each upload method checks the enable flag, picks the
 * server URL and posts on an IO thread, and results are logged on the main thread. write builds
 * the same tab-separated line as report and hands it to BiLog instead of the network.
 */
package com.alritra.alonesdk.internal.log;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.config.DeviceConfig;
import com.alritra.alonesdk.internal.data.server.ApiUtil;
import com.alritra.alonesdk.internal.log.local.BiLog;
import com.alritra.alonesdk.internal.log.network.LogNetService;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.log.BiLogger;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 负责bi日志的上报与本地写入
 */
public class LogManager implements BiLogger {

    /**
     * Base address used to build the Retrofit service, and also the fallback when the package
     * config gives no log server.
     */
    private static final String DEFAULT_BI_SERVER = "https://bilog.example/";
    /**
     * Set by init to the app's private files directory plus "sdklog", and null until init runs.
     */
    private String logDir;
    /**
     * Null until init; only reportJsonString rebuilds it when it is missing.
     */
    private LogNetService feedService = null;

    private LogManager() {
    }

    /**
     * The holder class is loaded on the first call, so the JVM creates the one instance lazily and
     * only once.
     */
    public static LogManager get() {
        return CREATOR.INS;
    }

    /**
     * Must run before report or reportJson, which call feedService without a null check.
     */
    public void init() {
        logDir = Configs.ctx().getFilesDir() + File.separator + "sdklog";
        // BiLog gets the same directory that getLogDir later returns.
        BiLog.get().init(logDir);
        // 处理API
        feedService = ApiUtil.getRetrofit(true, DEFAULT_BI_SERVER).create(LogNetService.class);

    }

    public String getLogDir() {
        return logDir;
    }

    /**
     * 刷新API，重新初始化
     */
    public void refreshApi() {
        // Clearing first means a failed rebuild leaves the service null rather than stale.
        feedService = null;
        init();
    }

    @Override
    public DeviceConfig getDeviceConfig() {
        return Configs.device();
    }

    /**
     * @param eventId
     * @param params  参数值 如果有不需要的 不要传递进来 传递进来的参数会按照参数个数拼接至bilog上传
     */
    @Override
    public void report(final String eventId, final String... params) {
        // Each array element becomes one column after the fixed fields, in the given order.
        report(eventId, Arrays.asList(params));
    }

    @Override
    public void report(final String eventId, final List<String> params) {
        // The record is built inside the subscription, so each retry rebuilds it with a fresh
        // event time.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Copying guards against the caller's list changing after the call returns.
                subscriber.onNext(buildBiLog(new ArrayList<String>(params), eventId));
                subscriber.onCompleted();
            }
        }).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String biLog) {
                //处理关闭log上报
                SDKLog.i("---isBiLogEnable:---"+AloneSdk.getConfigs().isBiLogEnable());
                // When the flag is off, nothing passes the filter, so no request is made and only
                // onCompleted runs.
                if (!AloneSdk.getConfigs().isBiLogEnable()){
                    return false;
                }

                return true;
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<ResponseBody>>() {
            @Override
            public Observable<ResponseBody> call(String biLog) {

                // 处理API
                String serverUrl = Configs.pkg().getBiLogServer();
                if (TextUtils.isEmpty(serverUrl)) {
                    serverUrl = DEFAULT_BI_SERVER;
                }
                if (!serverUrl.endsWith("/")) {
                    serverUrl = serverUrl.concat("/");
                }
                SDKLog.i("report bi log : " + serverUrl + biLog);
                RequestBody requestBody;
                requestBody = RequestBody.create(MediaType.parse("text/plain"), biLog);
                // The tab-separated line goes up as a plain-text body.
                return feedService.plainPost(serverUrl + "api/bilog5/text", requestBody);
            }
        }).retryWhen(new RetryWithDelay(10, 10000)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Reached only after every retry has failed or when an error cannot be retried.
                SDKLog.e(e.getMessage(), e);

            }

            @Override
            public void onNext(ResponseBody respone) {
                try {
                    SDKLog.i("reportLog result : " + respone.string());
                } catch (IOException e) {
                    SDKLog.e(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * 处理重试部分
     */
    class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
        /**
         * With the values from report, 10 retries 10000 ms apart allow 11 attempts and about 100
         * seconds of waiting before onError.
         */
        private int maxRetries;
        private int retryDelayMillis;
        /**
         * Counts up for the whole life of this instance and is never reset; a new instance is made
         * for each report call.
         */
        private int retryCount;

        public RetryWithDelay(int maxRetries, int retryDelayMillis) {
            this.maxRetries = maxRetries;
            this.retryDelayMillis = retryDelayMillis;
        }

        @Override
        public Observable<?> call(Observable<? extends Throwable> attempts) {
            return attempts
                    .flatMap(new Func1<Throwable, Observable<?>>() {
                        @Override
                        public Observable<?> call(Throwable throwable) {
                            // Retries 1 through maxRetries wait retryDelayMillis and then
                            // resubscribe; on retry 11 of 10 the original error is passed on.
                            if (++retryCount <= maxRetries) {
                                SDKLog.i("get error, it will try after " +
                                        retryDelayMillis + " millisecond, retry count " + retryCount);
                                return Observable.timer(retryDelayMillis,
                                        TimeUnit.MILLISECONDS);
                            }
                            return Observable.error(throwable);
                        }
                    });
        }
    }

    /**
     * Writes the same line format as report, but to local storage.
     */
    @Override
    public void write(final String eventId, String... params) {
        // An empty or null array becomes null, which gatherInfos treats as no extra columns.
        if (params != null && params.length > 0) {
            write(eventId, new ArrayList<>(Arrays.asList(params)));
        } else {
            write(eventId, (List<String>) null);
        }
    }

    @Override
    public void write(final String eventId, final List<String> params) {
        // Work starts on a new thread, because the subscribeOn nearest the source decides where
        // subscription runs.
        Observable.just(params).subscribeOn(Schedulers.newThread()).map(new Func1<List<String>, String>() {
            @Override
            public String call(List<String> params) {
                // Builds the same tab-separated line that report would upload.
                return buildBiLog(params, eventId);
            }
        }).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String path) {
                // The value named path here is the log line itself; each value that BiLog's log
                // emits is handed to moveLog.
                return BiLog.get().log(path);
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String filePath) {
                return BiLog.get().moveLog(filePath);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getMessage(), e);
            }

            @Override
            public void onNext(String path) {
            }
        });
    }

    /**
     * bi日志中的参数分隔制表符替换为逗号分隔
     */
    private String buildBiLog(List<String> params, String eventId) {
        // Each of the 15 fixed fields and up to 10 params becomes one tab-terminated column.
        List<String> infos = new ArrayList<>();
        gatherInfos(infos, eventId, params);
        StringBuilder sb = new StringBuilder();
        for (String v : infos) {
            //值为空时, 统一赋值为0，避免赋值上报成空字符串
            if (TextUtils.isEmpty(v)) {
                // Null or empty values become "0".
                v = "0";
            }
            // Tabs inside a value turn into commas so they cannot split columns; for example,
            // params ["a", "", "x\ty"] end the line with "a\t0\tx,y".
            sb.append(v.replaceAll("\t", ","));
            sb.append('\t');
        }
        // Drops the last tab and ends the record with a newline; infos always holds the fixed
        // fields, so a tab is always found.
        sb.delete(sb.lastIndexOf("\t"), sb.length());
        sb.append('\n');
        return sb.toString();
    }


    /**
     * Field order is the column layout of the text record.
     */
    private void gatherInfos(List<String> infos, String eventId, List<String> params) {
        infos.add(Configs.string().getCloudId());
        infos.add("1");
        infos.add(String.valueOf(System.currentTimeMillis()));
        infos.add("0");
        infos.add("0");
        infos.add(eventId);
        infos.add(AloneLoginStatus.get().getUid());
        infos.add(Configs.string().getGameId());
        infos.add(Configs.pkg().getClientId());
        infos.add(Configs.device().getMDeviceId());
        // "#IP" is sent as a literal placeholder value.
        infos.add("#IP");
        infos.add(String.valueOf(Util.getNetworkType4BiLog(Configs.ctx())));
        infos.add(Configs.device().getPhoneMaker());
        infos.add(Configs.device().getDeviceName());
        infos.add(Configs.device().getPhoneType());
        if (params == null) {
            params = new ArrayList<>();
        }
        // Keeps only the first 10 params; for example, 12 params yield columns for params 0 to 9
        // and drop the other two.
        if (params.size() > 10) {
            infos.addAll(params.subList(0, 10));
        } else {
            infos.addAll(params);
        }

    }

    /**
     * 以json格式上报bi日志
     *
     * @param eventId
     * @param params
     */
    @Override
    public void reportJson(final String eventId, final String... params) {
        // Builds a JSON record instead of a tab line, posts it to api/bilog5/report, and retries
        // like report.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Unlike the text format, every param is kept, with no cap of 10.
                subscriber.onNext(buildBiLogJson(new ArrayList<String>(Arrays.asList(params)), eventId));
                subscriber.onCompleted();
            }
        }).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String biLog) {
                //处理关闭log上报
                SDKLog.i("---isBiLogEnable:---"+AloneSdk.getConfigs().isBiLogEnable());
                if (!AloneSdk.getConfigs().isBiLogEnable()){
                    return false;
                }

                return true;
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<ResponseBody>>() {
            @Override
            public Observable<ResponseBody> call(String biLog) {

                // 处理API
                String serverUrl = Configs.pkg().getBiLogServer();
                if (TextUtils.isEmpty(serverUrl)) {
                    serverUrl = DEFAULT_BI_SERVER;
                }
                if (!serverUrl.endsWith("/")) {
                    serverUrl = serverUrl.concat("/");
                }
                SDKLog.i("report bi log : " + biLog);
                RequestBody requestBody;
                requestBody = RequestBody.create(MediaType.parse("text/plain"), biLog);
                // The JSON text is still sent with a text/plain media type.
                return feedService.plainPost(serverUrl + "api/bilog5/report", requestBody);
            }
        }).retryWhen(new RetryWithDelay(10, 10000)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getMessage(), e);

            }

            @Override
            public void onNext(ResponseBody respone) {
                try {
                    SDKLog.i("reportLog result : " + respone.string());
                } catch (IOException e) {
                    SDKLog.e(e.getMessage(), e);
                }
            }
        });
    }


    private String buildBiLogJson(List<String> params, String eventId) {
        HashMap<String, Object> jsonParams = new HashMap<>();
        HashMap<String, Object> eventParams = new HashMap<>();
        Gson gson = new Gson();
        gatherInfosJson(jsonParams, eventId, params);

        // Keys are numbered by position; for example, ("7", "") gives {"param0":"7","param1":"0"}.
        for (int i = 0; i < params.size(); i++) {
            String v = params.get(i);
            String key = "param" + i;

            //值为空时, 统一赋值为0，避免赋值上报成空字符串
            if (TextUtils.isEmpty(v)) {
                v = "0";
            }
            eventParams.put(key, v);

        }
        // Event params nest under one key, beside the top-level fields from gatherInfosJson.
        jsonParams.put("event_params", eventParams);
        return gson.toJson(jsonParams);
    }

    private void gatherInfosJson(HashMap<String, Object> infos, String eventId, List<String> params) {
        // Any failure, such as a non-numeric cloud id, game id or eventId, stops at that key; the
        // fields filled so far are still sent.
        try {

            // The cloud id, event id and game id must parse as int, and the user id as long, to
            // appear as JSON numbers.
            infos.put("cloud_id", Integer.valueOf(Configs.string().getCloudId()));
            infos.put("rec_type", "1");
            infos.put("event_time", System.currentTimeMillis());
            infos.put("rec_id", "0");
            infos.put("receive_time", "0");
            infos.put("event_id", Integer.valueOf(eventId));
            String uid = AloneLoginStatus.get().getUid();
            // A logged-out user with no uid is sent as user 0, so Long.valueOf gets a number.
            uid = (TextUtils.isEmpty(uid) ? "0" : uid);
            infos.put("user_id", Long.valueOf(uid));
            infos.put("game_id", Integer.valueOf(Configs.string().getGameId()));
            infos.put("client_id", Configs.pkg().getClientId());
            infos.put("device_id", Configs.device().getMDeviceId());
            infos.put("ip_putr", "#IP");
            infos.put("network_type", String.valueOf(Util.getNetworkType4BiLog(Configs.ctx())));
            infos.put("phone_maker", Configs.device().getPhoneMaker());
            infos.put("phone_model", Configs.device().getDeviceName());
            infos.put("phone_carrier", Configs.device().getPhoneType());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike report and reportJson, this path has no retryWhen, so a failed post goes straight to
     * onError.
     */
    @Override
    public void reportJsonString(final String eventId, final String jsonString) {
        SDKLog.i("---json:---"+"eventId=  " +eventId +"  "+jsonString);

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(buildBiLogJsonString(jsonString, eventId));
                subscriber.onCompleted();
            }
        }).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String biLog) {
                //处理关闭log上报
                SDKLog.i("---isBiLogEnable:---"+AloneSdk.getConfigs().isBiLogEnable());
                if (!AloneSdk.getConfigs().isBiLogEnable()){
                    return false;
                }

                return true;
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<ResponseBody>>() {
            @Override
            public Observable<ResponseBody> call(String biLog) {
                // 处理API
                String serverUrl = Configs.pkg().getBiLogServer();
                if (TextUtils.isEmpty(serverUrl)) {
                    serverUrl = DEFAULT_BI_SERVER;
                }
                if (!serverUrl.endsWith("/")) {
                    serverUrl = serverUrl.concat("/");
                }

                SDKLog.i("serverurl : " + serverUrl);
                SDKLog.i("report bi log : " + biLog);
                RequestBody requestBody;
                requestBody = RequestBody.create(MediaType.parse("text/plain"), biLog);
                SDKLog.i("==feedService===="+String.valueOf(feedService));
                // Creates the service here if init never ran or refreshApi cleared it, using the
                // same default base as init.
                if (feedService == null) {
                    SDKLog.i("==feedService===="+String.valueOf(feedService));
                    feedService = ApiUtil.getRetrofit(true, DEFAULT_BI_SERVER).create(LogNetService.class);
                }else{
                    SDKLog.i("==feedService===="+String.valueOf(feedService));
                }
                return feedService.plainPost(serverUrl + "api/bilog5/report", requestBody);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getMessage(), e);

            }

            @Override
            public void onNext(ResponseBody respone) {
                try {
                    SDKLog.i("reportLog result : " + respone.string());
                } catch (IOException e) {
                    SDKLog.e(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Returns null when the text is not valid JSON; the values must be strings to fit
     * HashMap<String, String>.
     */
    private static HashMap<String, String> json2map(String json) {
        HashMap<String, String> map = null;
        try {
            Gson gson = new Gson();
            map = gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return map;

    }

    private String buildBiLogJsonString(String params, String eventId) {
        HashMap<String, Object> jsonParams = new HashMap<>();
        HashMap<String, String> eventParams = new HashMap<>();
        Gson gson = new Gson();
        //包含 typushid 时 log_type 为 101
        if (!TextUtils.isEmpty(params) && !params.equals("{}")) {
            // Empty input or "{}" skips parsing and keeps the fresh empty map.
            eventParams = json2map(params);
            if (eventParams != null && eventParams.containsKey("typushid")) {
                // Any event whose params contain "typushid" is marked with log_type "101".
                jsonParams.put("log_type", "101");
            }
        }
        // gatherInfosJsonString also adds device and app fields into eventParams, so they are
        // serialized inside event_params.
        gatherInfosJsonString(jsonParams, eventId, eventParams);
        jsonParams.put("event_params", eventParams);
        return gson.toJson(jsonParams);
    }

    private void gatherInfosJsonString(HashMap<String, Object> infos, String eventId, HashMap<String, String> params) {
        try {
            // The uid is defaulted before any parsing, so an empty one becomes user 0.
            String uid = AloneLoginStatus.get().getUid();
            uid = (TextUtils.isEmpty(uid) ? "0" : uid);
            infos.put("cloud_id", Integer.valueOf(Configs.string().getCloudId()));
            infos.put("rec_type", "1");
            infos.put("event_time", System.currentTimeMillis());
            infos.put("rec_id", "0");
            infos.put("receive_time", "0");
            infos.put("event_id", Integer.valueOf(eventId));
            infos.put("user_id", Long.valueOf(uid));
            infos.put("game_id", Integer.valueOf(Configs.string().getGameId()));
            infos.put("client_id", Configs.pkg().getClientId());
            infos.put("device_id", Configs.device().getMDeviceId());
            infos.put("ip_putr", "#IP");
            infos.put("network_type", String.valueOf(Util.getNetworkType4BiLog(Configs.ctx())));
            infos.put("phone_maker", Configs.device().getPhoneMaker());
            infos.put("phone_model", Configs.device().getDeviceName());
            infos.put("phone_carrier", Configs.device().getPhoneType());


            // These keys are written into the caller's event params, so a caller value with the
            // same key is replaced.
            params.put("country", Util.getCountry());
            params.put("language", Util.getLanguage());
            params.put("timeZone", Util.getCurrentTimeZone());
            params.put("deviceName", Configs.device().getDeviceName());
            params.put("androidId", Configs.device().getAndroidId());
            params.put("mac", Configs.device().getMac());
            params.put("buildName", Configs.device().getBuidName());
            params.put("buildNumber", Configs.string().getBuildNumber());
            params.put("hardwareName", Configs.device().getHardwareName());
            params.put("osVersion", Configs.device().getOsVersion());
            params.put("osName", Configs.device().getOsName());
            params.put("apiLevel", Configs.device().getApiLevel());
            params.put("appVersionName", Configs.device().getVersionName());
            params.put("appVersionCode", Configs.device().getVersionCode());
            // Encoded as "1" when the push check passes and "2" otherwise.
            params.put("pushPermission", Util.checkPushPermission() ? "1" : "2");
            params.put("imei", AlriTraUtil.decode(Configs.device().getIMEI()));
            params.put("imei1", AlriTraUtil.decode(Configs.device().getIMEI1()));
            params.put("imei2", AlriTraUtil.decode(Configs.device().getIMEI2()));
            params.put("oaid", Configs.device().getOAID());
            params.put("sdkVersion", "1.2.3_0723_release");
            params.put("original_deviceid", Configs.device().getOrignDeviceId());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder for the single instance, created when get first touches this class.
     */
    private static final class CREATOR {
        private static LogManager INS = new LogManager();
    }
}
