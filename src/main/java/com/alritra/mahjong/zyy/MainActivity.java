/*
 * Runs the Unity game's activity and exposes public methods that either return plain strings or
 * report back through UnityPlayer.UnitySendMessage to the AdboxManager and TySDKListener objects.
 * Startup asks PermissionsHelper for its permission list. The first success from the onCreate
 * callback, RequstPermissions or IsOwnRequiredPermissions runs InitSdk, and mIsAleadyInitSdk
 * together with the stashed mSavedInstanceState ties those three paths together. Most lifecycle
 * callbacks are forwarded to AloneSdk's activity injector, and several also go to
 * ChannelSdkHelper. The query of each launch or new intent's data URI is kept in instanceSchmem
 * for the game to read and clear. The remaining methods wrap the TYAdSdk ad box, BI reporting,
 * device and network details, notch queries and a CPU name read from /proc/cpuinfo.
 */
package com.alritra.mahjong.zyy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ads.tuyooads.TYAdSdk;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.channel.reward.RewardedVideo;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.excelliance.lbsdk.IQueryUpdateCallback;
import com.excelliance.lbsdk.LebianSdk;
import com.google.gson.Gson;
import com.alritra.alonesdk.AloneSdk;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MainActivity extends com.unity3d.player.UnityPlayerActivity{
	
	/**
	 * Set in onCreate to the Application object rather than this activity, so the static reference
	 * does not keep the activity alive.
	 */
	private static Context instance;
	/**
	 * Returns the activity that UnityPlayer records as current; InitAdBox hands this, not this
	 * instance, to TYAdSdk.
	 */
	public static Activity getUnityActivity_() {
		return UnityPlayer.currentActivity;
	}

	/**
	 * Numeric network-type codes used as extra case labels in GetDeviceInfo's switch next to
	 * TelephonyManager's own constants; the trailing comments give the generation, which matches
	 * the "2" or "3" result each one produces.
	 */
	public final int  NETWORK_TYPE_GSM = 16;  //2G
	public final int  NETWORK_TYPE_EVDO_A = 6;  //3G
	public final int  NETWORK_TYPE_EVDO_B = 12; //3G
	public final int  NETWORK_TYPE_TD_SCDMA = 17;//3G
	/**
	 * Telephony service fetched in onCreate; GetDeviceInfo reads the device id, subscriber id and
	 * network type through it, so it is null until onCreate has run.
	 */
	public TelephonyManager PhoneManager;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this.getApplication();
		PhoneManager = ((TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
		// Parses the launch intent here so instanceSchmem reflects it from onCreate onward.
		StartSchemeParse();
		
		SurveyManager.getInstance().SetClientId(getResources().getString(R.string.ty_clientId));
		SurveyManager.getInstance().StartSurveyListener();
		
		PermissionsHelper.getInstance().Init(this);
		// On success InitSdk runs unless it has already run; on failure or permanent rejection the
		// bundle is stashed in mSavedInstanceState, so that IsOwnRequiredPermissions or
		// RequstPermissions can run InitSdk with it later.
		PermissionsHelper.getInstance().RequestPermissons(PermissionsHelper.ReqPerlist, new PermissionCallback(){
			public void doCallback(Activity activity,String result)
			{
				if(result == PermissionsHelper.SUCCESS) 
				{
					//成功
					Log.e("onCreate RequestPermissons", "SUCCESS");
					if(mIsAleadyInitSdk == false)
					{
						InitSdk(activity,savedInstanceState);
					}
				
				}
				else if(result == PermissionsHelper.FAILED) 
				{
					//失败
					Log.e("onCreate RequestPermissons", "FAILED");
					mSavedInstanceState = savedInstanceState;
				}
				else
				{
					//拒绝
					Log.e("onCreate RequestPermissons", "RUJECT_ANY_TIME");
					mSavedInstanceState = savedInstanceState;
				}
			}
		});
		// The channel SDK is notified right after the permission request is issued, whatever its
		// outcome turns out to be.
		ChannelSdkHelper.OnActivityCreate(savedInstanceState, this);	
		Log.e("onCreate", "onCreate============&&&=common");
	}

	@Override
	protected void onPause() {
		super.onPause();	
		
		AloneSdk.getActInjector().onPause(this);
		ChannelSdkHelper.OnActivityPause(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent inside StartSchemeParse sees the new URI;
		// without this a second deep link would re-parse the old data.
		this.setIntent(intent);
		AloneSdk.getActInjector().onNewIntent(this, intent);	
		StartSchemeParse();
		ChannelSdkHelper.OnActivityNewIntent(this, intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AloneSdk.getActInjector().onResume(this);
		ChannelSdkHelper.OnActivityResume(this);
	}
	
	@Override
	protected void onDestroy() {
		mUnityPlayer.quit();
		
		super.onDestroy();
		AloneSdk.getActInjector().onDestroy(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AloneSdk.getActInjector().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AloneSdk.getActInjector().onStop(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AloneSdk.getActInjector().onResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AloneSdk.getActInjector().onRestart(this);
		ChannelSdkHelper.OnActivityRestart(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AloneSdk.getActInjector().onBackPressed(this);		
	}

	
	/**
	 * Bundle from onCreate, kept for a deferred InitSdk when permissions were not granted at
	 * startup; RequstPermissions resets it to null after a successful grant.
	 */
	Bundle mSavedInstanceState = null;
	/**
	 * Runs at most once, guarded by mIsAleadyInitSdk.
	 */
	protected void InitSdk(Activity activity,Bundle savedInstanceState) {
		Log.e("InitSdk", "InitSdk=");
		// The flag is raised before any SDK call, and InitSdk does not test it itself; each caller
		// checks it first, so a later grant or check finds it true and skips setup.
		mIsAleadyInitSdk = true;
	  	AloneSdk.getConfigs();
	    // Forwarding onCreate to the injector here, not in the activity's onCreate, means the
	    // injector sees creation only after permissions are granted, but still with the bundle
	    // that onCreate received.
	    AloneSdk.getActInjector().onCreate(activity, savedInstanceState);
		AloneSdk.logEnable(true);
		AloneSdk.getConfigs().setPushServer(getString(R.string.push_server_url));

 		checkLebianUpdate();
	}
	
	public void StartSchemeParse()
	{
		Log.e("StartSchemeParse##1", "StartSchemeParse");
		Intent intent=getIntent();
		String scheme = intent.getScheme();
		System.out.println("------scheme:"+scheme);
		Log.e("StartSchemeParse##1", "StartSchemeParse:"+scheme);

		Uri uri = intent.getData();
		if(uri != null)
		{
			String host = uri.getHost();
			String dataString = intent.getDataString();
			String id = uri.getQueryParameter("id");
			String path = uri.getPath();
			String path1 = uri.getEncodedPath();
			String queryString = uri.getQuery();
			int port = uri.getPort();
			System.out.println("-----host:"+host);
			System.out.println("-----dataString:"+dataString);
			System.out.println("-----id:"+id);
			System.out.println("-----path:"+path);
			System.out.println("-----path1:"+path1);
			System.out.println("-----queryString:"+queryString);
			System.out.println("-----port:"+port);
			instanceSchmem = queryString;
		}
	}
	
	//乐变SDK：
	public void checkLebianUpdate(){
		// The update result code is only logged; nothing else acts on it.
		LebianSdk.queryUpdate(this, new IQueryUpdateCallback() {
			@Override
			public void onUpdateResult(int result) {
				Log.d("checkLebianUpdate##1", "result="+result);
			}
		},null);	
	}
	
	//Ad Start
	public void InitAdBox(final String clientId,final  String adId)
	{
		// The ad id and client id come from the caller, both server URLs come from string
		// resources, the game and cloud ids are fixed literals, and debug mode is on.
		SdkConfig config = new SdkConfig.Builder().withAdid(adId)
				.withAdboxServerUrl(getString(R.string.adbox_server_url))
				.withClientId(clientId)
				.withGameId("9999")
				.withCloudId("17")
				.withBiServerUrl(getString(R.string.bi_server_url))
				.withDebug(true).build();
		// On success, OnAdboxInitSuccess is sent to AdboxManager twice: first with the client id,
		// then with the ad id. For example "onInitializationSuccess:abc" is followed by
		// "onInitializationSuccess:42". Splash channel outcomes are only logged.
		TYAdSdk.getInstance().init(getUnityActivity_(), config,new InitListener() {
			@Override
			public void onInitializationSuccess() 
			{
				Log.i("InitListener","========>>>> onInitializationSuccess");   
				UnityPlayer.UnitySendMessage("AdboxManager", "OnAdboxInitSuccess", "onInitializationSuccess:"+clientId);
				UnityPlayer.UnitySendMessage("AdboxManager", "OnAdboxInitSuccess","onInitializationSuccess:"+adId);
			}

			@Override
			public void onInitializationFailed()
			{
				Log.i("InitListener","========>>>> onInitializationFailed");   
				UnityPlayer.UnitySendMessage("AdboxManager", "OnAdboxInitFailed", "onInitializationFailed");
			}

			@Override
			public void onSplashChannelInitializationSuccess() {
				Log.i("InitListener","========>>>> onSplashChannelInitializationSuccess");   
			}

			@Override
			public void onSplashChannelInitializationFailed() {
				Log.i("InitListener","========>>>> onSplashChannelInitializationFailed");   
			}
		});
	}
	
	public void SetUserId(String userId) {
		TYAdSdk.getInstance().setUserId(userId);
		// The echo appends the id with no separator, so user id u1 is reported as "SetUserIdu1".
		UnityPlayer.UnitySendMessage("AdboxManager", "AdBoxMsg", "SetUserId"+userId);
	}
	
	/**
	 * Creates a fresh RewardedVideo on each call and attaches the listener before loadAd, so the
	 * load callbacks already have a receiver when they fire.
	 */
	public void OpenRewardVideo(String PolicyId)
	{
		final RewardedVideo rewardedVideo = new RewardedVideo(this);

		rewardedVideo.setADListener(new RewardedVideosListener() {
			@Override
			public void onRewardedVideoLoadSuccess() {
				Log.i("RewardedVideosListener","onRewardedVideoLoadSuccess");   				
				UnityPlayer.UnitySendMessage("AdboxManager", "OnRewardedVideoLoadSuccess", "OnRewardedVideoLoadSuccess");
				// Shows the ad as soon as the no-argument load success fires, so each load request
				// is also a play request.
				rewardedVideo.showAd();
			}

			@Override
			public void onRewardedVideoLoadFailure(String msg,int code) {
				Log.i("RewardedVideosListener","onRewardedVideoLoadFailure:"+msg+"::"+code);
				UnityPlayer.UnitySendMessage("AdboxManager", "OnRewardedVideoLoadFailure", "onRewardedVideoLoadFailure:"+msg+"::"+code);
			}

			@Override
			public void onRewardedVideoStarted() {
				super.onRewardedVideoStarted();
				Log.i("RewardedVideosListener","onRewardedVideoStarted");
				UnityPlayer.UnitySendMessage("AdboxManager", "OnRewardedVideoStarted", "OnRewardedVideoStarted");
			}

			@Override
			public void onRewardedVideoPlaybackError() {
				super.onRewardedVideoPlaybackError();
				Log.i("RewardedVideosListener","onRewardedVideoPlaybackError");
				UnityPlayer.UnitySendMessage("AdboxManager", "OnRewardedVideoPlaybackError", "OnRewardedVideoPlaybackError");
			}

			@Override
			public void onRewardedVideoClicked() {
				super.onRewardedVideoClicked();
				Log.i("RewardedVideosListener","onRewardedVideoClicked");
				UnityPlayer.UnitySendMessage("AdboxManager", "OnRewardedVideoClicked", "OnRewardedVideoClicked");
			}

			@Override
			public void onRewardedVideoClosed() {
				super.onRewardedVideoClosed();
				Log.i("RewardedVideosListener","onRewardedVideoClosed");
				UnityPlayer.UnitySendMessage("AdboxManager", "OnRewardedVideoClosed", "OnRewardedVideoClosed");
			}

			@Override
			public void onRewardedVideoCompleted(String adId) {
				super.onRewardedVideoCompleted(adId);
				Log.i("RewardedVideosListener","onRewardedVideoCompleted"+adId);
				// The completion message carries the ad id appended with no separator.
				UnityPlayer.UnitySendMessage("AdboxManager", "OnRewardedVideoCompleted", "onRewardedVideoCompleted"+adId);
			}

			@Override
			public void onRewardedVideoLoadSuccess(AdBoxAd ad) {
				super.onRewardedVideoLoadSuccess(ad);
				Log.i("RewardedVideosListener","onRewardedVideoLoadSuccess: "+ad.toString());
			}
		});
		rewardedVideo.loadAd(new AdConfig.Builder().withUnitId(PolicyId).build());		
		// Reports the load request itself to Unity, separately from the outcome messages the
		// listener sends.
		UnityPlayer.UnitySendMessage("AdboxManager", "AdBoxMsg", "loadAd,policyId:"+PolicyId);
	}
	

	/**
	 * Raw query string of the latest intent data URI. StartSchemeParse sets it,
	 * GetIntentSchemeParam reads it and ClearParamFromScheme empties it; it stays an empty string
	 * until a URI has been seen.
	 */
	public String instanceSchmem = "";
	//Ad end
 	/*********************Unity 接受SDK数据 Start***********************/
 	public void onCallJavaFunction(String param)
 	{
 	
 		NativeIn.getInstance().onCallJavaFunction(param);
 	}
 	
 	public void ChangeServerTest(String env)
 	{
 		AloneSdk.getConfigs().updateServer(env);
 	}
 	
 	/******************** 打点 Bi**********************/
 	public void BIReport(String Type,String... param){
 		// Forwards the event type and any number of string arguments to NativeBi as they are.
 		NativeBi.getInstance().report(Type,param);
 	}
 	/**
 	 * Collects five device fields through GetDeviceInfo and returns them as Gson JSON; without the
 	 * phone-state permission every field is an empty string.
 	 */
 	public String SetBILog() {
 		DeviceInfo lDeviceInfo = new DeviceInfo();
 		lDeviceInfo.DeviceId = GetDeviceInfo("DeviceId");
 		lDeviceInfo.DeviceNetwork = GetDeviceInfo("NetWorkType");
 		lDeviceInfo.DeviceSIM = GetDeviceInfo("SIM");
 		lDeviceInfo.DeviceModel = GetDeviceInfo("Model");
 		lDeviceInfo.DeviceBrand = GetDeviceInfo("DeviceBrand");
 		return new Gson().toJson(lDeviceInfo);
 	}
 	public void SetSDKBiLog(String msg) {	 
 		 UnityPlayer.UnitySendMessage("TySDKListener", "OnSetSDKBiLog", msg);
 	}
 	
 	/**
 	 * Returns one device detail by key. Each key is checked on its own, "IMEI" is an alias for
 	 * "DeviceId", and an unknown key yields "". Without READ_PHONE_STATE every key yields "", even
 	 * ones like Model that need no telephony access.
 	 */
 	public String GetDeviceInfo(String param)
 	{
		if(PackageManager.PERMISSION_GRANTED == checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE"))
		{
 		    String ret = "";
 			if(("DeviceId".equals(param))||("IMEI".equals(param)))
 			{
 				ret =PhoneManager.getDeviceId();
 			}
 			
 	        if("DeviceBrand".equals(param))
 	        {
 	        	ret = Build.BRAND;
 	        }
 	        
 	        if("Model".equals(param))
 	        {
 	        	ret = android.os.Build.MODEL;
 	        }
 	        
 	        if("AndroidVersion".equals(param))
 	        {
 	        	ret = android.os.Build.VERSION.RELEASE;
 	        }
 	        
 	        if("SIM".equals(param))
 	        {
 	        	// The subscriber id is matched by prefix to a carrier name string; a null id or a
 	        	// prefix outside the listed ones keeps "NoneSIM".
 	        	String IMSI = PhoneManager.getSubscriberId();  
				 ret = "NoneSIM";
				// no SIM card: no subscriber id
				if(IMSI == null)
				{
				}
		        else if(IMSI.startsWith("46000")||IMSI.startsWith("46002")||IMSI.startsWith("46007"))  
		        {  
		            ret = "中国移动";  
		        }  
		        else if(IMSI.startsWith("46003"))  
		        {  
		        	ret = "中国电信"; 
		        }  
		        else if(IMSI.startsWith("46001")||IMSI.startsWith("46006"))  
		        {  
		        	ret = "中国联通"; 
		        }  
 	        }
 			
 	        if("NetWorkType".equals(param))
 	        {
				// The result is "0" with no active network, "1" on Wi-Fi, and "2", "3" or "4" for
				// mobile by generation; mobile on LTE gives "4". A mobile type missing from the
				// switch, or an active network that is neither Wi-Fi nor mobile, leaves "".
				ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo info = connectivity.getActiveNetworkInfo();
		        if((info!=null))
		        {
		        	if(info.getType()==ConnectivityManager.TYPE_WIFI)
		        	{
		        		ret = "1";
		        	}else if(info.getType()==ConnectivityManager.TYPE_MOBILE)
		        	{
						switch (PhoneManager.getNetworkType())
			            {
			            	case NETWORK_TYPE_GSM:
			            	case TelephonyManager.NETWORK_TYPE_EDGE:
			            	case TelephonyManager.NETWORK_TYPE_CDMA:
			            	{
			            		ret = "2";
			            		break;
			            	}
			            	case NETWORK_TYPE_EVDO_A:
			            	case NETWORK_TYPE_EVDO_B:
			            	case NETWORK_TYPE_TD_SCDMA:
			            	case TelephonyManager.NETWORK_TYPE_UMTS:
			            	case TelephonyManager.NETWORK_TYPE_HSDPA:
			            	case TelephonyManager.NETWORK_TYPE_EVDO_0:
			            	{
			            		ret = "3";
			            		break;
			            	}
			            	case TelephonyManager.NETWORK_TYPE_LTE:
			            	{
			            		ret = "4";
			            		break;
			            	}
			            	default:
			            		break;
			            }
		        	}
		        }
		        else
		        {
		        	ret = "0";
		        }	
 	        }
			return ret;

		}
		return "";
 	}
 	
 	/**
 	 * Returns "level|ip|mac|ssid" for the connected access point, where level runs from 0 to 4
 	 * because calculateSignalLevel is given 5 levels. With no BSSID, or on any exception, it
 	 * returns "".
 	 */
 	private String ObtainWifiInfo() {
 	    String wifiInfo = "";
 	    try {
 	        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
 	        WifiInfo info = wifiManager.getConnectionInfo();
 	        if (info.getBSSID() != null) {
 	            // 信号强度
 	            int strength = WifiManager.calculateSignalLevel(info.getRssi(), 5);
 	            // 链接速度
 	            int speed = info.getLinkSpeed();
 	            // Wifi源名称
 	            String ssid = info.getSSID();
 	            // Wifi网络地址
 	            int ipAddress = info.getIpAddress();
 	            // MAC地址
 	            String macAddress = info.getMacAddress();
 	            wifiInfo = strength+"|"+IntToIp(ipAddress)+"|"+macAddress+"|"+ssid;
 	        }
 	    } catch (Exception e) {
 	        Log.e("ObtainWifiInfo", "Exception", e);
 	    }
 	    return wifiInfo;
 	}
 	private String IntToIp(int ipInt) {
 	    return (ipInt & 0xFF) + "." + ((ipInt >> 8) & 0xFF) + "." + ((ipInt >> 16) & 0xFF) + "." + (ipInt >> 24 & 0xFF);
 	}
 	
 	/**
 	 * getNotchHeight
 	 * @return 刘海高度(如果没有刘海返回0)
 	 */
 	public String getNotchHeight(){
 		Log.e("getNotchHeight","getNotchHeight");
 		return  String.valueOf(NotchTools.getInstance().getNotchHeight(getWindow()));
 	}
 	
 	/**
 	 * 判断是否刘海屏
 	 * @return 判断是否刘海屏
 	 */
 	public String isNotchScreen(){
 		Log.e("isNotchScreen" , "isNotchScreen");
 		return NotchTools.getInstance().isNotchScreen(getWindow()) ? "1":"0";
 	}
     
 	/*Permission*/
	boolean mIsAleadyInitSdk = false;
 	/**
 	 * Checks the permission list without prompting. When the check succeeds and setup has not
 	 * happened yet, it runs InitSdk with the stashed bundle, so a later check that finds the
 	 * permissions granted completes the deferred startup.
 	 */
 	public String IsOwnRequiredPermissions()
 	{
 		String result = PermissionsHelper.getInstance().CheckPermissons(PermissionsHelper.ReqPerlist);
 		if((result == PermissionsHelper.SUCCESS)&& (mIsAleadyInitSdk == false))
		{
			InitSdk(this, mSavedInstanceState);
		}
 		return result;
 		
 	}
 	
 	
 	public int  CheckAudioPermission()
 	{
 		return CheckAudioPermission.getRecordState();
 	}
 	
 	public void RequestRecordPermission() {
 		CheckAudioPermission.RequestRecordPermission();
 	}
 	
 	public void RequstPermissions()
 	{
 		// Success runs any pending InitSdk and then drops the stashed bundle. A permanent
 		// rejection notifies TySDKListener through NativeCallPermissionRejectAnyTime, while a
 		// plain failure is only logged.
 		PermissionsHelper.getInstance().RequestPermissons(PermissionsHelper.ReqPerlist, new PermissionCallback(){
			public void doCallback(Activity activity,String result)
			{
				Log.e("RequstPermissions", "doCallback");
				
				if(result == PermissionsHelper.SUCCESS) 
				{
					//成功
					Log.e("RequstPermissions", "SUCCESS");
					if(mIsAleadyInitSdk == false)
					{
						InitSdk(activity,mSavedInstanceState);
					}
					mSavedInstanceState = null;
				}
				else if(result == PermissionsHelper.FAILED) 
				{
					//失败
					Log.e("RequestPermissons", "FAILED");
				}
				else
				{
					//拒绝
					Log.e("RequestPermissons", "RUJECT_ANY_TIME");
					UnityPlayer.UnitySendMessage("TySDKListener", "NativeCallPermissionRejectAnyTime", "");
				}
			}
		});
 	}
 	
 	public void OpenSettingIntentForResult() {		
        // Opens this app's system details page through a package: URI built from its own package
        // name; because it uses startActivity, no result comes back to onActivityResult.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
   
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
	}

 	@Override
 	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {    
 		// Grant results go to PermissionsHelper before the default handling runs.
 		PermissionsHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
 		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
 	}
 	/***********************Unity 接受SDK数据 End*************************/
 	
 	//cpu name
 	public String getCPUName(){  
 		FileReader fr = null;  
 		BufferedReader br = null;  
 		try {  
 			// Keeps the last line of /proc/cpuinfo that contains "Hardware" and returns the text
 			// after its first colon and the whitespace that follows, so "Hardware : ABC" yields
 			// "ABC". With no such line, or on a read error, it falls back to Build.HARDWARE.
 			fr = new FileReader("/proc/cpuinfo");  
 			br = new BufferedReader(fr);  
 			String text = "";  
 			String line = null;  
 		    while((line=br.readLine()) != null){  
 		    	if(line.contains("Hardware")) text = line;
 		        }  
 		    if(text.contains("Hardware")){  
 		        return text.split(":\\s+", 2)[1];    
 		       }  
 		    } catch (FileNotFoundException e) {  
 		     e.printStackTrace();  
 		     } catch (IOException e) {  
 		     e.printStackTrace();  
 		     } finally {
 		         try {
 		             // Closing the BufferedReader also closes the FileReader beneath it, and this
 		             // runs even when the try block returns early.
 		             if (br != null) br.close();
 		         } catch (IOException e) {
 		             e.printStackTrace();
 		         }
 		     }
 		    return Build.HARDWARE;  
 	}
 	//cpu end

 	public String GetIntentSchemeParam()
 	{
 		return instanceSchmem;
 	}
 	
 	public void ClearParamFromScheme()
 	{
 		instanceSchmem = "";
 	}
}
