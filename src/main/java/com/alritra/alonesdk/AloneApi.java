package com.alritra.alonesdk;

import android.content.Context;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.event.ShareData;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.alonesdk.login.SmsCodeType;
import com.alritra.alonesdk.pay.PayReq;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Entry points of the SDK. Apart from checkPermissions, getRegistLoginTypes, getLoginDataSync and
 * getGlobalCallback, every result arrives only through the Callback argument, not as a return
 * value.
 */
public interface AloneApi {

	/**
	 * token登录
	 * 网络请求
	 * @param tokenInfo
	 * @param callback
	 */
	void loginByToken(TokenInfo tokenInfo, Callback<LoginInfo> callback);

	void loginByIdentity(IdentityInfo identityInfo, Callback<LoginInfo> callback);

	/**
	 * 登录接口
	 * 网络请求,使用callback回调返回结果
	 *
	 * @param callback 登录结果
	 */
	void login(Callback<LoginInfo> callback);

	/**
	 * 登录接口
	 * 网络请求,使用callback回调返回结果
	 *
	 * @param fromUser
	 * @param callback 登录结果
	 */
	void getLoginData(boolean fromUser, Callback<String> callback);

	/**
	 * 获取已登录账号/或从UI登录,同步阻塞
	 *
	 * @param forceLogin 是否开启UI
	 */
	String getLoginDataSync(boolean forceLogin);

	/**
	 * 登出游戏,弹出登录页面
	 */
	void logoutAccount(String reason);

	/**
	 * 用户退出游戏登出游戏,弹出登录页面
	 */
    void exitGame(String reason);

	/**
	 * 删除已登录账号
	 *
	 * @param userId 若指定userId, 则删除此账号, 若为空, 则删除所有
	 */
	void removeLoginData(String userId, Callback<Void> callback);

	/**
	 * 获取验证码
	 * 网络请求
	 *
	 * @param mobileNumber 手机号
	 * @param type         获取验证码目的 SmsCodeType
	 */
	void getSmsCode(String mobileNumber, SmsCodeType type, Callback<Void> callback);

	/**
	 * 使用token换取userid
	 * 网络请求
	 */
	void getUserIdListByToken(String token, Callback<String> callback);

	/**
	 * 检测身份
	 * 网络请求
	 *
	 * @param callback 检测结果
	 */
	void checkIdentity(IdentityInfo identity, Callback<Boolean> callback);

	/**
	 * 切换已登录账号
	 * callback中返回已登录账号列表, 若取消/失败会返回异常
	 */
	void switchAccount(String userId, Callback<LoginInfo> callback);

	/**
	 * 检查权限
	 *
	 * @param permissions 需要检查的权限
	 * @param tip         提示信息
	 */
	boolean checkPermissions(Context context, String[] permissions, String tip);

	/**
	 * 获取用户信息
	 * 网络请求
	 */
	void refreshUserInfo(Callback<UserListInfo> callback);

	/**
	 * 设置用户信息
	 * 网络请求
	 */
	void setUserInfo(String key, HashMap<String, String> values, Callback<LoginInfo> callback);

	/**
	 * 手机号注册登录
	 *
	 * @param identity info
	 * @param callback 登录结果
	 */
	void registByMobile(IdentityInfo identity, Callback<LoginInfo> callback);

	/**
	 * 设置头像(网络接口)
	 *
	 * @param icon
	 * @param callback
	 */
	void setAvatar(String icon, Callback<LoginInfo> callback);

	/**
	 * 设置头像(本地上传接口)
	 *
	 * @param avatarPath 本地头像路径
	 * @param callback
	 */
	void uploadAvatar(String avatarPath, Callback<LoginInfo> callback);


	/**
	 * The three share calls take the same ShareData type and report a String result through the
	 * callback.
	 */
	void shareUrl(ShareData data, Callback<String> callback);

	void sharePic(ShareData data, Callback<String> callback);

	void shareApplets(ShareData data, Callback<String> callback);

	/**
	 * 绑定第三方
	 *
	 * @param snsType  第三方类型
	 * @param identity Token
	 * @param callback 绑定结果
	 */
	void bindSns(String snsType, IdentityInfo identity, Callback<LoginInfo> callback);

	/**
	 * 获取第三方用户信息
	 *
	 * @param snsType
	 * @param callback
	 */
	void getSnsUserInfo(String snsType, Callback<HashMap<String, String>> callback);

	/**
	 * 换绑手机号
	 *
	 * @param oldNumber
	 * @param oldSmsCode
	 * @param newNumber
	 * @param newSmsCode
	 * @param captchaToken
	 * @param callback
	 */
	void rebindPhone(String oldNumber, String oldSmsCode, String newNumber, String newSmsCode, String captchaToken, Callback<String> callback);

	/**
	 * 修改昵称
	 *
	 * @param nickName
	 * @param callback
	 */
	void refreshName(String nickName, Callback<String> callback);

	/**
	 * 换绑第三方登陆
	 *
	 * @param snsType
	 * @param params
	 * @param callback
	 */
	void switchThirdAccount(String snsType, HashMap<String, String> params, Callback<LoginInfo> callback);

	/**
	 * 支付接口
	 *
	 * @param payreq
	 * @param callback payCallback
	 */
	void pay(PayReq payreq, Callback<String> callback);

	/**
	 * Takes the same PayReq type as pay and also reports a String result through the callback.
	 */
	void consume(PayReq payreq, Callback<String> callback);

	/**
	 * 扩展第三方功能
	 * @param key   功能名称
	 * @param paramJsonData  参数键值对json
	 * @param callback   支持callback回调返回值常量
	 */
	void thirdExtend(String key, String paramJsonData, Callback<String> callback);

	/**
	 * 获取登录方式
	 *
	 * @return 登录方式列表
	 */
	List<String> getRegistLoginTypes();

	/**
	 * 通过身份类型获取身份
	 *
	 * @param loginType
	 * @param registParams paramsMap
	 */
	void getIdentity(String loginType, HashMap<String, String> registParams, Callback<IdentityInfo> callback);

	/**
	 * @param mobile
	 * @param pwd
	 * @param forced
	 * @param callback
	 */
	void getMobilePwdIdentity(String mobile, String pwd, boolean forced, Callback<IdentityInfo> callback);

	/**
	 * @param mobile
	 * @param code
	 * @param forced
	 * @param callback
	 */
	void getMobileSmsIdentity(String mobile, String code, boolean forced, Callback<IdentityInfo> callback);

	/**
	 * 重置密码
	 *
	 * @param mobile_num
	 * @param code
	 * @param pwd
	 * @param callback
	 */
	void resetPassword(String mobile_num, String code, String pwd, Callback<LoginInfo> callback);

	//*******************************other************************************//
	void setTimeout(long connectTimeout, long writeTimeout, long readTimeout, TimeUnit unit);

	/**
	 * Sets the callback that getGlobalCallback hands back.
	 */
	void setGlobalCallback(Callback<String> callback);

	Callback<String> getGlobalCallback();
}
