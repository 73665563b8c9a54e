/*
 * Builds the Retrofit instances used to call the SDK server and offers shared helpers for reacting
 * to network failures. getRetrofit resolves a base URL and wraps a new OkHttpClient. That client's
 * interceptor adds package and version headers, optionally appends a "code" query parameter
 * computed over the sorted query, and logs the request and its timing. The timeout fields are
 * static and are read only when a client is built. handledNetworkError classifies a Throwable with
 * isNetWorkError and picks its message using isNetAvailable.
 */
package com.alritra.alonesdk.internal.data.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.log.LogManager;
import com.alritra.gamesdk.R;
import com.alritra.gamesdk.util.MD5Util;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiUtil {


    /**
     * Query parameter name under which addCommonParames stores the original device id.
     */
    public static final String ORIGINAL_DEVICEID = "original_deviceid";

    /**
     * Message shown by handledNetworkError when no network is connected or connecting.
     */
    public static final String ERROR_MSG_NO_NETWORK = "网络异常，请检查您的网络设置。";

    /**
     * Message shown by handledNetworkError for a network-type error while the device still reports
     * a connection.
     */
    public static final String ERROR_MSG_NO_SERVICE = "服务器开小差了，请稍后再试。";

    public static final String ERROR_MSG_NO_DEFAULT = "网络异常，请稍后再试。";

    /**
     * All three timeouts default to 20 in timeUnit, that is 20 seconds, and apply to every client
     * built afterwards.
     */
    private static long connectTimeout = 20;

    private static long readTimeout = 20;

    private static long writeTimeout = 20;

    private static TimeUnit timeUnit = TimeUnit.SECONDS;


    /**
     * Uses the signed "code" parameter and the configured server.
     */
    public static Retrofit getRetrofit() {
        return getRetrofit(true, null);
    }

    public static Retrofit getRetrofit(String server) {
        return getRetrofit(true, server);
    }

    public static Retrofit getRetrofit(boolean encrypt) {
        return getRetrofit(encrypt, null);
    }


    /**
     * Each call builds a new Retrofit and a new OkHttpClient, so the timeouts set at call time
     * apply.
     */
    public static Retrofit getRetrofit(boolean encrypt, String server) {

        // The server is chosen in this order: the argument, then the package config, then the
        // string resource. The first non-empty one wins, and if all are empty the method throws.
        if (TextUtils.isEmpty(server)) {
            server = Configs.pkg().getServer();
        }

        if (TextUtils.isEmpty(server)) {
            server = Configs.str(R.string.ty_server_url);
        }

        if (TextUtils.isEmpty(server)) {
            throw new IllegalArgumentException("server empty");
        }

        if (!server.endsWith("/")) {
            server = server + "/";
        }

        return new Retrofit.Builder()
                .baseUrl(server)
                .client(getOkHttpClient(encrypt))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * The interceptor captures the encrypt flag, so one client either adds "code" to every request
     * or to none.
     */
    private static OkHttpClient getOkHttpClient(final boolean encrypt) {

        Interceptor interceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // addHeader appends, so a header of the same name already on the request is kept
                // alongside the new one.
                Request request = addHeaders(getReqHeader(), chain.request());
                HttpUrl httpUrl = request.url();
                // With encrypt set, the "code" parameter is appended; otherwise the URL is rebuilt
                // unchanged.
                if (encrypt) {
                    httpUrl = encode(request, httpUrl);
                } else {
                    httpUrl = request.url().newBuilder().build();
                }
                request = request.newBuilder().url(httpUrl).build();

                // long URLs are logged in chunks
                int max = 3000;
                String url = httpUrl.toString();
                int count = url.length();
                // Only URLs over 4000 characters are split. A 7000-character URL logs as three
                // pieces, 0–3000, 3000–6000 and 6000–7000, while a 3500-character URL is logged
                // whole.
                if (count > 4000) {
                    for (int i = 0; i * max < count; i++) {
                        SDKLog.i("[REQUEST].[URL] 1 ", url.substring(i * max, Math.min(i * max + max, count)));
                    }
                } else {
                    SDKLog.i("[REQUEST].[URL] 2 ", url);
                }

                if (!TextUtils.isEmpty(httpUrl.query())) {
                    SDKLog.i("[REQUEST].[QUERY] 3", httpUrl.query());
                }

                SDKLog.i("[REQUEST].[BEGIN] 4 ", "\n============REQUEST BEGIN============\n");
                // Logs each query parameter on its own line, including the added "code".
                int qS = httpUrl.querySize();
                for (int i = 0; i < qS; i++) {
                    String name = httpUrl.queryParameterName(i);
                    String value = httpUrl.queryParameterValue(i);
                    SDKLog.i("[REQUEST].[PARAMS] 5 ", name + " = " + value + "\n");
                }


                // The cost covers only chain.proceed, in wall-clock milliseconds, so it includes
                // network time and any interceptors that run later.
                long t1 = System.currentTimeMillis();
                Response response = chain.proceed(request);
                long cost = System.currentTimeMillis() - t1;
                double responseTime = cost;

                SDKLog.i("[REQUEST].[END]  ", String.format("Received response for %s in %.1fms%n%s",
                        response.request().url(), responseTime, response.headers()));

                SDKLog.i("[REQUEST].[END] 6 ", "============REQUEST END============== \ncost : [" + cost + " ms]  \n");
                return response;
            }
        };

        // retryOnConnectionFailure lets OkHttp retry connection problems before an error reaches
        // the caller.
        return new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(connectTimeout, timeUnit)
                .writeTimeout(writeTimeout, timeUnit)
                .readTimeout(readTimeout, timeUnit)
                .retryOnConnectionFailure(true)
                .build();
    }

    /**
     * Copies each map entry as a header onto a new request built from the given one.
     */
    private static Request addHeaders(HashMap<String, String> headerMap, Request request) {
        Request.Builder newBuilder = request.newBuilder();
        for (String key : headerMap.keySet()) {
            newBuilder.addHeader(key, headerMap.get(key));
        }
        return newBuilder.build();
    }

    /**
     * Collects the query into a map keyed by name, where a repeated name keeps only its first
     * value. It then appends "code" with the value from createUrlEncryptCode. Because the value is
     * computed before "code" is added, "code" itself is not part of the input.
     */
    @NonNull
    private static HttpUrl encode(Request request, HttpUrl httpUrl) {
        Set<String> names = httpUrl.queryParameterNames();
        HashMap<String, String> queryMap = new HashMap<String, String>();
        for (String name : names) {
            queryMap.put(name, httpUrl.queryParameter(name));
        }
        String checkCode = createUrlEncryptCode(queryMap);
        httpUrl = request.url().newBuilder().addQueryParameter("code", checkCode).build();
        return httpUrl;
    }

    /**
     * 1. 获取参数名赋值给字符串数组
     * 2. 对数组中所有的字符参数名根据String.compareTo(String)进行排序
     * 3. 排序后发参数名的key和值对应拼接为一个字符串
     * <p>
     * String data = "a=xxxx&b=xxxx"
     * <p>
     * 4. 使用上面获取的data产生新的code
     */
    private static String createUrlEncryptCode(HashMap<String, String> queryMap) {
        // A null map yields an empty string instead of a hash.
        if (queryMap == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        boolean isFirst = true;
        Set<String> paramsSet = queryMap.keySet();
        String[] params = new String[paramsSet.size()];
        int i = 0;
        for (String p : paramsSet) {
            params[i] = p;
            i++;
        }
        // Natural String order is case-sensitive, so "B" sorts before "a". For example, the map
        // {b=2, a=1} is joined as "a=1&b=2", and a null value is appended as the text "null".
        Arrays.sort(params);
        for (String param : params) {
            String value = queryMap.get(param);
            if (isFirst) {
                isFirst = false;
            } else {
                buffer.append("&");
            }
            buffer.append(param).append("=").append(value);
        }
        // The joined string goes through AlriTraUtil.encode before MD5Util.MD5 hashes it.
        return MD5Util.MD5(AlriTraUtil.encode(buffer.toString()));
    }

    @NonNull
    private static HashMap<String, String> getReqHeader() {
        // Headers sent with every request: the host app's package name and the version name
        // reported by the device config.
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("appPkg", Configs.ctx().getPackageName());
        headerMap.put("appVerName", Configs.device().getVersionName());
        return headerMap;
    }


    /**
     * Forwards a refresh to ApiHelper first and then to LogManager.
     */
    public static void refresh() {
        ApiHelper.get().refreshApi();
        LogManager.get().refreshApi();
    }

    /**
     * True only when the app id is non-empty and parses to more than 9999: "10000" gives true and
     * "9999" gives false.
     */
    public static boolean isForCP() {
        return !TextUtils.isEmpty(Configs.pkg().getAppId()) && Integer.parseInt(Configs.pkg().getAppId()) > 9999;
    }

    /**
     * Returns false when there is no active network; a network that is still connecting counts as
     * available.
     */
    public static boolean isNetAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) Configs.ctx()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * HttpException is included, so an HTTP error response is also treated as a network error.
     */
    public static boolean isNetWorkError(Throwable e) {
        return e instanceof InterruptedIOException
                || e instanceof SocketException
                || e instanceof URISyntaxException
                || e instanceof MalformedURLException
                || e instanceof UnknownHostException
                || e instanceof HttpException;
    }

    /**
     * For a network-type error, it logs and toasts a message and returns true. The message is the
     * no-network text when the device has no connection and the server text otherwise. Any other
     * error is only logged and returns false, so the caller must handle it.
     */
    public static boolean handledNetworkError(Throwable e) {
        if (isNetWorkError(e)) {
            String errorMsg;
            if (!isNetAvailable()) {
                errorMsg = ERROR_MSG_NO_NETWORK;
            } else {
                errorMsg = ERROR_MSG_NO_SERVICE;
            }
            SDKLog.e(errorMsg);
            SDKToast.Toast(errorMsg);
            return true;
        }

        SDKLog.i("not network error" + e.getClass().getSimpleName() + "\t" + e.toString());
        return false;
    }

    /**
     * Only stores the values; clients that are already built keep their old timeouts.
     */
    public static void setTimeout(long connectTimeout, long readTimeout, long writeTimeout, TimeUnit timeUnit) {
        ApiUtil.connectTimeout = connectTimeout;
        ApiUtil.readTimeout = readTimeout;
        ApiUtil.writeTimeout = writeTimeout;
        ApiUtil.timeUnit = timeUnit;
    }

    /**
     * Adds the original device id to the given map only when the id is non-empty.
     */
    public static void addCommonParames(Map<String, String> paramsMap) {
        if (paramsMap == null) {
            paramsMap = new HashMap<String, String>();
        }
        if (!TextUtils.isEmpty(Configs.device().getOrignDeviceId())) {
            paramsMap.put(ORIGINAL_DEVICEID, Configs.device().getOrignDeviceId());
        }
    }
}
