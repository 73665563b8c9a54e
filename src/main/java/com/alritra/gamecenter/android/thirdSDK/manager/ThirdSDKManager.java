/*
 * Loads third-party SDK adapters by reflection from a comma-separated allSdks string resource,
 * then passes Android lifecycle callbacks on to them. onAttachBaseContext turns each type key into
 * a class name through mapSDK, builds one instance per class, and records requested names and
 * configured versions; init also does this if nothing was loaded before. init, onActCreate and
 * onConfigurationChanged then forward to each loaded SDK in load order. A separate path,
 * adtraceStart, waits up to five seconds on a latch counted down by downDeviceId and downOaid,
 * then reports device registration and a launch event when the adtrace settings are present.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;
import com.alritra.alonesdk.internal.AlriTraClientID;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.event.invoker.SdkInvoker;
import com.alritra.alonesdk.internal.log.LogManager;
import com.alritra.alonesdk.log.gasdk.GASDKMnanger;
import com.alritra.alonesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamecenter.android.thirdSDK.SDK;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observer;

public class ThirdSDKManager {

    /**
     * The holder class is initialised by the JVM on first access, so the instance is created once,
     * on the first call to get().
     */
    public static ThirdSDKManager get() {
        return CREATOR.ins;
    }

    private static final class CREATOR {
        @SuppressLint("StaticFieldLeak")
        private static final ThirdSDKManager ins = new ThirdSDKManager();
    }

    @SuppressLint("StaticFieldLeak")
    private Application app = null;
    /**
     * Maps a type key from allSdks to a simple class name in the thirdSDK package; initSDKMap
     * fills it once, in the constructor.
     */
    private HashMap<String, String> mapSDK = null;
    /**
     * Maps a login type to its display label; putLoginLabel writes it and getSDKLabel reads it.
     */
    private HashMap<String, String> sdkLabelMap = null;
    /**
     * Loaded SDK instances in creation order. Each class appears at most once, because createSdk
     * reuses entries found in sdkObjectMap.
     */
    private List<SDK> sdks = null;
    private List<String> sdkNames = null;
    /**
     * Keys are the type plus "Version", for example "wechatVersion", and the values are what
     * getString returns for that same name.
     */
    private HashMap<String, String> thirdSdkVersion = null;
    /**
     * Maps a class name to its instance, so two types that map to the same class share one object.
     * For example, "jinli" and "jinliof" both resolve to JinLiSDK.
     */
    private HashMap<String, SDK> sdkObjectMap = null;

    private Activity mActivity;
    private Context mContext;

    private final SdkInvoker sdkInvoker;

    private ThirdSDKManager() {
        mapSDK = new HashMap<>();
        sdkLabelMap = new HashMap<>();
        sdkObjectMap = new HashMap<>();
        sdks = new ArrayList<>();
        sdkNames = new ArrayList<>();
        thirdSdkVersion = new HashMap<>();
        initSDKMap();
        sdkInvoker = new SdkInvoker();
        // The latch starts at two: one count is released by downDeviceId and one by downOaid.
        downLatch = new CountDownLatch(2);
    }


    public SdkInvoker getInvoker() {
        return sdkInvoker;
    }

    /**
     * Prefers the Activity from onActCreate, then the Application from init, then the base context
     * from onAttachBaseContext. It returns null if none of these has been set, and the static
     * getString(String) depends on this choice.
     */
    public Context getContext() {
        if (mActivity != null) {
            return mActivity;
        }

        if (app != null) {
            return app;
        }

        return mContext;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Parses allSdks, for example "wechat_1,alipay", into the types "wechat" and "alipay" and
     * attaches each in order. An empty or missing value attaches nothing. LogManager and the
     * invoker are initialised on every call, including the call made from init.
     */
    public void onAttachBaseContext(Context base, Application app) {
        mContext = base;
        LogManager.get().init();
        sdkInvoker.init();
        String allSdks = getString(base, "allSdks");
        if (!TextUtils.isEmpty(allSdks)) {
            String[] types = allSdks.split(",");
            if (types.length > 0) {
                for (String type : types) {
                    // keep only the type before the first "_"
                    if (type.contains("_")) {
                        type = type.split("_")[0];
                    }
                    attachSdk(base, app, type);

                }
            }
        }
    }

    /**
     * Forwards to SDKs in load order. When no SDK has loaded it only logs.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (sdks != null && sdks.size() > 0) {
            for (SDK sdk : sdks) {
                sdk.onConfigurationChanged(newConfig);
            }
        } else {
            SDKLog.i("perform onConfigurationChanged: failed cause no sdk initialized yet");
        }
    }

    /**
     * Unknown types and types that fail to load are skipped without an error. createSdk has
     * already added the type to sdkNames before it returns.
     */
    public void attachSdk(Context base, Application app, String type) {
        SDK sdk = createSdk(type);
        if (sdk == null) {
            return;
        }
        sdk.onAttachBaseContext(base, app);
    }

    /**
     * Every requested type is added to sdkNames, including unknown types and repeats. Only SDKs
     * that load successfully go into sdks. The value in mapSDK is a class name under
     * com.alritra.gamecenter.android.thirdSDK, and the class is built with its no-argument
     * constructor.
     */
    private SDK createSdk(String type) {
        sdkNames.add(type);
        String path = mapSDK.get(type);
        SDKLog.i(type + ":" + path);
        if (TextUtils.isEmpty(path)) {
            SDKLog.e("can not find sdk by type =>" + type);
            return null;
        } else {
            // If a class was already built for another type it is reused, and no new sdks or
            // version entry is added.
            SDK sdk = sdkObjectMap.get(path);
            if (sdk == null) {
                // newInstance needs an accessible no-argument constructor. A missing class, a
                // failed constructor or a class that is not an SDK (the cast sits inside the try)
                // is logged, and sdk stays null.
                try {
                    Class<?> thirdSDK = Class.forName("com.alritra.gamecenter.android.thirdSDK."
                            + path);
                    sdk = (SDK) thirdSDK.newInstance();
                } catch (Exception e) {
                    SDKLog.e(e.toString());
                }

                if (sdk == null) {
                    SDKLog.e("can not find sdk =>" + path);
                    return null;
                }
                sdks.add(sdk);
                sdkObjectMap.put(path, sdk);
                SDKLog.i("create sdk ==>type:[" + type + "]\tname:[" + path + "]");
                // For type "wechat" this reads the setting "wechatVersion" and stores it under
                // that same key.
                String orgVersion = type + "Version";
                String realVersion = getString(orgVersion);

                try {
                    SDKLog.i("getDeclaredField ====> " + realVersion);
                    thirdSdkVersion.put(orgVersion, realVersion);
                } catch (Exception e) {
                    SDKLog.i("getDeclaredField failed====> " + type);
                    thirdSdkVersion.put(orgVersion, "");
                }

            }

            return sdk;
        }
    }

    /**
     * app is set before the attach fallback runs, so getContext, and with it the version lookups
     * in createSdk, resolve through the Application. The fallback runs only when no SDK has loaded
     * yet. After that, every loaded SDK gets onApplicationCreate, and then the push events are
     * wired.
     */
    public void init(Application app) {
        this.app = app;
        if (sdks == null || sdks.size() == 0) {
            onAttachBaseContext(app.getApplicationContext(), app);
        }

        for (SDK sdk : sdks) {
            sdk.onApplicationCreate(app);
        }

        //分发push事件
        PushSDKWrapper.get().init();

    }


    private String namespace;
    private String aid;
    private SharedPreferences sharedPreferences;

    /**
     * Blocks the calling thread until both latch counts are released or five seconds pass. await
     * returns after the timeout either way, so the code goes on without a device id or OAID. It
     * needs app from init, and only InterruptedException is caught, which skips both reports.
     */
    public void adtraceStart() {
        try {
            downLatch.await(5, TimeUnit.SECONDS);
            // sharedPreferences must be assigned before registerDeviceId, which reads it.
            sharedPreferences = app.getSharedPreferences("adTrace_first_open", Context.MODE_PRIVATE);
            registerDeviceId();
            initAidAndNameSpace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * The launch report runs only when both adtrace_namespace and adtrace_aid are non-empty. The
     * values go to SDKWrapper and are also kept in fields, which lancheApp reads for the request.
     */
    private void initAidAndNameSpace() {
        namespace = getString("adtrace_namespace");
        aid = getString("adtrace_aid");
        if (TextUtils.isEmpty(namespace)||TextUtils.isEmpty(aid)){

        }else{
            SDKWrapper.getInstance().setAid(aid);
            SDKWrapper.getInstance().setNamespace(namespace);
            lancheApp();
        }
    }

    /**
     * Tracks first_open_start, then sends the launch request and blocks until the observable
     * finishes. An error tracks first_open_failed. A response counts as success only when
     * result.code is 0; optInt also yields 0 when code is absent, so that counts too. A missing
     * "result" object throws and is only printed.
     */
    private void lancheApp(){
        try {
            GASDKMnanger.getGASDK().track("first_open_start", SDKParamsBuilder.newInstance());
            String url = Configs.pkg().getServer() + "v4/report/android/launch_app";
            HashMap<String, String> params = new HashMap<>();
            params.put("adTraceNamespace", namespace);
            params.put("adTraceAid", aid);
            params.put("clientId", Configs.pkg().getClientId());
            params.put("projectId", "0");
            params.put("cloudId", Configs.string().getCloudId());
            params.put("gameId", Configs.string().getGameId());
            params.put("osVersion", Configs.device().getOsVersion());
            params.put("osName", Configs.device().getOsName());
            params.put("deviceName", Configs.device().getDeviceName());
            params.put("deviceType", Configs.device().getDeviceId());
            params.put("hardwareName", Configs.device().getHardwareName());
            params.put("androidId", Configs.device().getAndroidId());
            params.put("oaid", Configs.device().getOAID());
            params.put("imei", Configs.device().getIMEI());
            params.put("imei1", Configs.device().getIMEI1());
            params.put("imei2", Configs.device().getIMEI2());
            params.put("macAddress", Configs.device().getMac());
            params.put("deviceId", Configs.device().getOrignDeviceId());
            params.put("uuid", "");
            params.put("appId", Configs.pkg().getAppId());
            params.put("packageName", Configs.ctx().getPackageName());
            params.put("carrierName", Configs.device().getPhoneType());
            params.put("sdkVersion", "");
            // The segment is added only when it is non-empty; otherwise the key is left out of the
            // request.
            if (SDKWrapper.getInstance().getSegment().length()>0){
                params.put("sdk_channel_segment",String.valueOf(SDKWrapper.getInstance().getSegment()));
            }
            SDKLog.i("lancheApp==============>");
            ApiHelper.get().getJSON(url,params,false,3).toBlocking().subscribe(new Observer<JSONObject>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    GASDKMnanger.getGASDK().track("first_open_failed", SDKParamsBuilder.newInstance());
                }

                @Override
                public void onNext(JSONObject jsonObject) {
                    try {
                        JSONObject result = jsonObject.getJSONObject("result");
                        int code = result.optInt("code");
                        if (code == 0){
                            GASDKMnanger.getGASDK().track("first_open_success",SDKParamsBuilder.newInstance());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports once per install. The stored value defaults to the marker string, and the first run
     * overwrites it before tracking, so later runs skip. The flag is written before track, so a
     * failed track is not retried. It needs sharedPreferences from adtraceStart; a null reference
     * throws and is caught here.
     */
    public void registerDeviceId() {
        try {
            if ("default_device_register".equals(sharedPreferences.getString("deviceRegister", "default_device_register"))) {
                sharedPreferences.edit().putString("deviceRegister", "deviceRegister").apply();
                ParamsBuilder paramsBuilder = SDKParamsBuilder.newInstance();
                paramsBuilder.append("sdk_c_imei", Configs.device().getIMEI())
                        .append("sdk_c_imei1", Configs.device().getIMEI1())
                        .append("sdk_c_imei2", Configs.device().getIMEI2());
                if (SDKWrapper.getInstance().getSegment().length() > 0) {
                    paramsBuilder.append("sdk_channel_segment", SDKWrapper.getInstance().getSegment().toString());
                }
                GASDKMnanger.getGASDK().track("sdk_c_device_register", paramsBuilder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //五秒钟限制解析
    private final CountDownLatch downLatch ;
    /**
     * Each flag guards one of the latch's two counts, so releasing the latch early takes both
     * sources.
     */
    private boolean downDeviceId = false;
    private boolean downOaid = false;
    /**
     * Counts the latch down at most once. It does nothing while the adtrace_namespace and
     * adtrace_aid settings are empty.
     */
    public void downDeviceId() {
        if (TextUtils.isEmpty(getString("adtrace_namespace"))||TextUtils.isEmpty(getString("adtrace_aid")))
            return;
        if (!downDeviceId) {
            downLatch.countDown();
            downDeviceId = !downDeviceId;
        }
    }

    /**
     * Counts the latch down at most once. It does nothing while the adtrace_namespace and
     * adtrace_aid settings are empty.
     */
    public void downOaid() {
        if (TextUtils.isEmpty(getString("adtrace_namespace"))||TextUtils.isEmpty(getString("adtrace_aid")))
            return;
        if (!downOaid) {
            downLatch.countDown();
            downOaid = !downOaid;
        }
    }

    /**
     * The Activity is stored even when it is null, which changes what getContext returns.
     * Exceptions from one SDK are logged so the remaining SDKs still get the callback.
     */
    public void onActCreate(Activity act) {
        mActivity = act;
        if (act != null) {
            if (sdks.size() > 0) {
                for (SDK sdk : sdks) {
                    SDKLog.i("sdk:[" + sdk.getClass().getSimpleName() + "] init on ActivityCreate");
                    try {
                        sdk.onActivityCreate(act);
                    } catch (Exception e) {
                        SDKLog.e(e.toString(), e);
                    }
                }
            }
        }
    }


    /**
     * Any exception from the resource lookup is printed and turned into "".
     */
    public static String getString(Context context, String name) {
        String value;
        try {
            value = ResourceUtil.getString(context, name);
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }

    /**
     * Looks the name up through the singleton's getContext, with the same fallback to "" on
     * failure.
     */
    public static String getString(String name) {
        String value;
        try {
            value = ResourceUtil.getString(get().getContext(), name);
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        }

        return value;
    }

    /**
     * Has no fallback: a null context or an unknown id throws to the caller.
     */
    public static String getString(int resId) {
        return get().getContext().getString(resId);
    }

    /**
     * Returns the live list, including unknown and repeated types.
     */
    public List<String> getSdkNames() {
        return sdkNames;
    }

    public HashMap<String, String> getThirdSdkVersion() {
        return thirdSdkVersion;
    }

    public void putLoginLabel(String loginType, String label) {
        sdkLabelMap.put(loginType, label);
    }

    /**
     * Returns null when no label was stored for the login type.
     */
    public String getSDKLabel(String loginType) {
        if (sdkLabelMap.containsKey(loginType)) {
            return sdkLabelMap.get(loginType);
        }
        return null;
    }

    /**
     * Keys are case-sensitive, such as "GETUI" next to "mipush", and each value is a simple class
     * name that createSdk prefixes with the thirdSDK package. The last two keys come from
     * AlriTraClientID constants.
     */
    private void initSDKMap() {
        mapSDK.put("alipay", "AlipaySDK");
        mapSDK.put("tyGuest", "TyGuestSDK");
        mapSDK.put("tyMobile", "TyMobileSDK");
        mapSDK.put("tyAccount", "TyAccountSDK");
        mapSDK.put("wechat", "WeChatSDK");
        mapSDK.put("GETUI", "GetuiPushSDK");
        mapSDK.put("unionpay", "UnionPaySDK");
        mapSDK.put("alipayweb", "AliPayWebSDK");
        mapSDK.put("weixinWap", "WeixinWapSDK");
        mapSDK.put("alipayFree", "AliPayFreeSDK");
        mapSDK.put("ysdk", "YsdkSDK");
        mapSDK.put("huawei", "HuaweiSDK");
        mapSDK.put("jinritoutiao", "TouTiaoSDK");
        mapSDK.put("oppo", "OppoSDK");
        mapSDK.put("vivo", "VivoSDK");
        mapSDK.put("360of", "QihooOfSDK");
        mapSDK.put("mi", "XiaomiSDK");
        mapSDK.put("mipush", "MiPushSDK");
        mapSDK.put("meizu", "MeizuSDK");
        mapSDK.put("meizuof", "MeizuofSDK");
        mapSDK.put("sanxing", "SanxingSDK");
        mapSDK.put("sanxingof", "SanxingofSDK");
        mapSDK.put("4399", "M4399SDK");
        mapSDK.put("anzhi", "AnzhiSDK");
        mapSDK.put("douyu", "DouyuSDK");
        mapSDK.put("htc", "HTCSDK");
        mapSDK.put("kuyumore", "KuyuMoreSDK");
        mapSDK.put("57k", "M57kSDK");
        mapSDK.put("360", "QihooSDK");
        mapSDK.put("jinliof", "JinLiSDK");
        mapSDK.put("eoe", "EoeSDK");
        mapSDK.put("nubia", "NubiaSDK");
        mapSDK.put("coolpad", "CoolpadSDK");
        mapSDK.put("dianyou", "DianYouSDK");
        mapSDK.put("qq", "QqSDK");
        mapSDK.put("changba", "ChangbaSDK");
        mapSDK.put("hejiaoyu", "HejiaoyuSDK");
        mapSDK.put("facebook", "FacebookSDK");
        mapSDK.put("jinwan", "JinWanSDK");
        mapSDK.put("kuaiwan", "KuaiwanSDK");
        mapSDK.put("duoku", "DuoKuSDK");
        mapSDK.put("huiyou", "HuiYouSDK");
        mapSDK.put("lenovo", "LenovoSDK");
        mapSDK.put("lenovodj", "LenovoDanJiSDK");
        mapSDK.put("liebao", "LiebaoSDK");
        mapSDK.put("sogou", "SogouSDK");
        mapSDK.put("wifikey", "WifiKeySDK");
        mapSDK.put("yingyonghuiof", "YingYongHuiSDK");
        mapSDK.put("yiwan", "YiWanSDK");
        mapSDK.put("zhuoyi", "ZhuoyiSDK");
        mapSDK.put("youku", "YouKuSDK");
        mapSDK.put("lianzhong", "LianZhongSDK");
        mapSDK.put("lianzhongVivo", "LianZhongVivoSDK");
        mapSDK.put("lianzhongOppo", "LianZhongOppoSDK");
        mapSDK.put("googleplay", "GooglePlaySDK");
        mapSDK.put("YDJD", "YDJDSDK");
        mapSDK.put("kugou", "KugouSDK");
        mapSDK.put("uc", "UCSDK");
        mapSDK.put("ucof", "UCOfSDK");
        mapSDK.put("zhangyue", "ZhangYueSDK");
        mapSDK.put("yyduowan", "YYduowanSDK");
        mapSDK.put("yunos", "YunosSDK");
        mapSDK.put("ledou", "LedouSDK");
        mapSDK.put("aigame", "EGameSDK");
        mapSDK.put("jinli", "JinLiSDK");
        mapSDK.put("meitu", "MeituSDK");
        mapSDK.put("jpush", "JPushSDK");
        mapSDK.put("weixinShare", "WeixinShareSDK");
        mapSDK.put("vivoad", "VivoAdSDK");
        mapSDK.put("upush", "UPushSDK");
        mapSDK.put("oppopush", "OppoPushSDK");
        mapSDK.put("shanyan", "ShanYanSDK");
        mapSDK.put(AlriTraClientID.TTFenBao, "TTFenbaoSDK");
        mapSDK.put(AlriTraClientID.GDTFenBao, "GDTFenBaoSDK");
    }

    /**
     * Only clears app, so getContext falls back to mContext unless an Activity is set.
     */
    public void onDestory() {
        app = null;
    }

    /**
     * Delegates to the keys of the LoginSDKs registry.
     */
    public List<String> getAllLoginTypes() {
        return LoginSDKs.get().getKeys();
    }

}
