/*
 * Drives the SDK's account flows as RxJava pipelines. Most entry points obtain a token in one of
 * several ways: from the third-party invoker, a mobile registration, a password reset, or a stored
 * local account. Each token is then passed to loginByTokenAndSync, which sends the login request
 * and uses UpdateLoginStatusFunc to write the reply into AloneLoginStatus or throw a typed error.
 * Operations that need a signed-in user, such as binding, avatar and user info, first check
 * AloneLoginStatus, then log in again with the current token so the shared status picks up the
 * change. refreshUserInfo follows a parallel path that updates the stored user list instead.
 * Errors thrown inside map or flatMap reach subscribers through onError.
 */
package com.alritra.alonesdk.internal.login;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alritra.alonesdk.internal.data.info.AvatarInfo;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.ResetPwdInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.AloneIllegalError;
import com.alritra.alonesdk.internal.exception.AloneRuntimeError;
import com.alritra.alonesdk.internal.exception.BindSnsError;
import com.alritra.alonesdk.internal.exception.GetTokenError;
import com.alritra.alonesdk.internal.exception.GuestLoginError;
import com.alritra.alonesdk.internal.exception.NeedLoginError;
import com.alritra.alonesdk.internal.exception.ResetPwdError;
import com.alritra.alonesdk.internal.exception.SwitchIllegalError;
import com.alritra.alonesdk.internal.exception.SyncLoginInfoError;
import com.alritra.alonesdk.internal.exception.SyncUserListError;
import com.alritra.alonesdk.internal.exception.TokenError;
import com.alritra.alonesdk.internal.exception.TokenSurveyError;
import com.alritra.alonesdk.internal.exception.TokenUserListError;
import com.alritra.alonesdk.internal.log.LogEvents;
import com.alritra.alonesdk.internal.log.ReportJsonManager;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AloneLoginManager {

	/**
	 * Private so that the single instance held by CREATOR is the only one.
	 */
	private AloneLoginManager() {
	}

	/**
	 * CREATOR is initialised on the first call, and the JVM's class-initialisation rules make that
	 * creation happen once even under concurrent calls.
	 */
	public static AloneLoginManager get() {
		return CREATOR.INS;
	}

	/**
	 * 从SDK获取identity
	 */
	public Observable<IdentityInfo> getMobileSmsIdentity(String phone, String smsCode, boolean auto){
		return getIdentity("mobile_sms", LoginUtil.genSmsExtra(phone, smsCode, auto));
	}

	/**
	 * 从SDK获取identity
	 */
	public Observable<IdentityInfo> getMobilePwdIdentity(String phone, String pwd, boolean auto){
		return getIdentity("mobile_pwd", LoginUtil.genPwdExtra(phone, pwd, auto));
	}

	/**
	 * Pure delegation; the loginType string, e.g. "mobile_sms" or "mobile_pwd" from the two
	 * helpers above, selects the invoker's login route, and extras carry its parameters.
	 */
	public Observable<IdentityInfo> getIdentity(final String loginType, final HashMap<String, String> extras) {
		return ThirdSDKManager.get().getInvoker().getIdentity(loginType, extras);
	}

    /**
     * 获取token --> 登录 --> 刷新本地sdk的登陆状态
     */
    public Observable<Result<LoginInfo>> loginByIdentity(final IdentityInfo identityInfo) {
        // identityInfo is dereferenced here, before any Observable exists, so a null argument
        // throws synchronously instead of arriving through onError.
        SDKLog.i("login by identity : " + identityInfo.type + "\t" + identityInfo.indentity);
        return ThirdSDKManager.get().getInvoker().getToken(identityInfo)
                .flatMap(new Func1<Result<TokenInfo>, Observable<Result<LoginInfo>>>() {
                    @Override
                    public Observable<Result<LoginInfo>> call(final Result<TokenInfo> result) {
                        // A non-ok code and missing data are both treated as failure: the fail
                        // event is reported with the server code and message, then GetTokenError
                        // is thrown, which ends the chain in onError without any login request.
                        if (!result.isOk() || result.getData() == null) {
                            ReportJsonManager.Builder()
                                    .withString("sdk_login_name", identityInfo.type)
                                    .withString("sdk_login_type", LoginUtil.getSdkLoginType(identityInfo.type))
                                    .withString("sdk_login_channel_type", identityInfo.snsType)
                                    .withString("sdk_error_code", String.valueOf(result.getCode()))
                                    .withString("sdk_error_msg", result.getInfo())
                                    .postJsonString(LogEvents.SDK_C_RECIVE_TOKEN_FAIL);
                            throw new GetTokenError(result, identityInfo);
                        }
                        ReportJsonManager.Builder()
                                .withString("sdk_login_name", identityInfo.type)
                                .withString("sdk_login_type", LoginUtil.getSdkLoginType(identityInfo.type))
                                .withString("sdk_login_channel_type", identityInfo.snsType)
                                .postJsonString(LogEvents.SDK_C_RECIVE_TOKEN_SUCC);
                        // Only reached with a non-null token, which then goes through the shared
                        // login-and-sync step.
                        return loginByTokenAndSync(result.getData());
                    }
                });
    }

	public Observable<Result<UserListInfo>> refreshUserInfo() {
		// The body blocks twice with toBlocking, which is why it is subscribed on the io
		// scheduler; the result is delivered on the main thread.
		return Observable
				.create(new Observable.OnSubscribe<Result<UserListInfo>>() {
					@Override
					public void call(final Subscriber<? super Result<UserListInfo>> subscriber) {
						final AloneLoginDataWrapper last = AloneLoginDataManager
								.get().getLast().toBlocking().first();
						// EMPTY is the sentinel for "no stored account", so the chain errors at
						// once rather than sending a request.
						if (last.equals(AloneLoginDataWrapper.EMPTY)) {
							subscriber.onError(new AloneRuntimeError("本地没有可用账号！"));
							return;
						}

						// Only a stored token allows a refresh; an account without one falls
						// through to the error below.
						if (!TextUtils.isEmpty(last.getToken())) {
							final TokenInfo tokenInfo = new TokenInfo(
									last.getToken(), last.getType(),
									last.isAuto());
							SDKLog.i("refreshUserInfo by TokenInfo : "
									+ tokenInfo.type + "\t"
									+ tokenInfo);
							// Calls the private TokenInfo overload and waits for its first value;
							// errors thrown by UpdateUserListStatusFunc propagate out of this
							// blocking call and through the create body.
							Result<UserListInfo> result = refreshUserInfo(
									tokenInfo).toBlocking().first();
							if (result != null) {
								subscriber.onNext(result);
								subscriber.onCompleted();
							} else {
								subscriber.onError(new AloneRuntimeError("Result is null"));
							}
							return;
						}
						subscriber.onError(new AloneRuntimeError("本地账号无可用token,请先登录!"));
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnError(new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						try {
							if (throwable instanceof GuestLoginError) {
								SDKLog.e("That's impossible! Guest login failed!");
							}
						} catch (Exception e) {
							SDKLog.e("Exception while doOnError occurred [" + e.getClass() + "] : " + e.getMessage(), e);
						}
					}
				});
	}

    /**
     * 用token登录 --> 刷新本地sdk的登陆状态
     */
    public Observable<Result<LoginInfo>> loginByTokenAndSync(final TokenInfo tokenInfo) {
        // Every login path in this class ends here: the server reply is accepted only if
        // UpdateLoginStatusFunc has stored it in AloneLoginStatus, otherwise the map throws.
        return loginByToken(tokenInfo).map(new UpdateLoginStatusFunc(tokenInfo));
    }

	/**
	 * The user-list counterpart of loginByTokenAndSync; UpdateUserListStatusFunc checks the reply
	 * and stores it.
	 */
	private Observable<Result<UserListInfo>> refreshUserInfo(
			final TokenInfo tokenInfo) {
		return listUserByToken(tokenInfo).map(
				new UpdateUserListStatusFunc(tokenInfo));
	}

	@NonNull
	public Observable<Result<LoginInfo>> loginByToken(TokenInfo tokenInfo) {
		return AloneLoginReqManager.get().loginByToken(tokenInfo);
	}

	@NonNull
	public Observable<Result<UserListInfo>> listUserByToken(TokenInfo tokenInfo) {
		return AloneLoginReqManager.get().listUserByToken(tokenInfo);
	}

    public Observable<Result<LoginInfo>> bindSns(final String uid, final IdentityInfo identityInfo) {
        // The checks run synchronously and return error Observables, so no request is sent unless
        // a token exists and uid matches both the status uid and the stored login info's userId.
        final TokenInfo tokenInfo = AloneLoginStatus.get().getTokenInfo();
        if (tokenInfo == null) {
            return Observable.error(new NeedLoginError("绑定帐号"));
        }
		if (!TextUtils.equals(uid, AloneLoginStatus.get().getUid())) {
			return Observable.error(new RuntimeException("登录状态不匹配"));
		}
		LoginInfo loginInfo = AloneLoginStatus.get().getLoginInfo();
		SDKLog.i("AloneLoginStatus.get().loginInfo() ===> " + loginInfo.toString());
		if (!loginInfo.userId.equals(uid)) {
			return Observable.error(new RuntimeException("登录账号不匹配"));
		}
        return AloneLoginReqManager.get().bindSns(uid, loginInfo, identityInfo)
                .flatMap(new Func1<Result<Void>, Observable<Result<LoginInfo>>>() {
                    @Override
                    public Observable<Result<LoginInfo>> call(Result<Void> result) {
                        // The failure report substitutes "" for each field when identityInfo is
                        // null, then BindSnsError ends the chain.
                        if (!result.isOk()) {
                            ReportJsonManager.Builder()
                                    .withString("sdk_login_name", identityInfo != null ? identityInfo.type : "")
                                    .withString("sdk_login_type",
											LoginUtil.getSdkLoginType(identityInfo != null ? identityInfo.type : ""))
                                    .withString("sdk_login_channel_type", identityInfo != null ? identityInfo.snsType : "")
                                    .withString("sdk_error_code", String.valueOf(result.getCode()))
                                    .withString("sdk_error_msg", result.getInfo())
                                    .postJsonString(LogEvents.SDK_C_BIND_CHANNEL_FAIL);
                            throw new BindSnsError(uid, identityInfo, result);
                        }
                        ReportJsonManager.Builder()
                                .withString("sdk_login_name", identityInfo.type)
                                .withString("sdk_login_type", LoginUtil.getSdkLoginType(identityInfo.type))
                                .withString("sdk_login_channel_type", identityInfo.snsType)
                                .postJsonString(LogEvents.SDK_C_BIND_CHANNEL_SUCC);
                        // Logs in again with the token currently held in status, so the refreshed
                        // login info reflects the new binding.
                        return loginByTokenAndSync(AloneLoginStatus.get().getTokenInfo());
                    }
                });
    }

    public Observable<Result<LoginInfo>> registByMobile(final IdentityInfo identityInfo) {
		// Registration yields a token rather than login info, and that token then drives a normal
		// login.
		return AloneLoginReqManager.get().registByMobile(identityInfo)
				.flatMap(new Func1<Result<TokenInfo>, Observable<Result<LoginInfo>>>() {
					@Override
					public Observable<Result<LoginInfo>> call(Result<TokenInfo> result) {
						TokenInfo tokenInfo = result.getData();
						// An empty token string counts as failure just like a non-ok code or
						// missing data; no identity is attached to the error.
						if (!result.isOk() || tokenInfo == null || TextUtils.isEmpty(tokenInfo.token)) {
							throw new GetTokenError(result, null);
						}

						// The registration token carries no auto flag or type of its own, so these
						// are set from the identity's extras and fixed to "mobile_sms" before the
						// status is stored.
						tokenInfo.auto = LoginUtil.getExtraAuto(identityInfo.extras);
						tokenInfo.type = "mobile_sms";
						return loginByTokenAndSync(tokenInfo);
					}
				});
	}

    public Observable<Result<LoginInfo>> resetPassword(String phone, String code, String password) {
        // A successful reset returns a fresh token, which is used to log straight in.
        return AloneLoginReqManager.get().resetPwd(phone, code, password)
                .flatMap(new Func1<Result<ResetPwdInfo>, Observable<Result<LoginInfo>>>() {
                    @Override
                    public Observable<Result<LoginInfo>> call(Result<ResetPwdInfo> resetPwdInfoResult) {
                        if (!resetPwdInfoResult.isOk()
                                || resetPwdInfoResult.getData() == null || TextUtils.isEmpty(resetPwdInfoResult.getData().token)) {
                            throw new ResetPwdError(resetPwdInfoResult);
                        }
                        // The new token is always typed "mobile_pwd" with auto set to true,
                        // whatever the caller's earlier login mode.
                        final TokenInfo tokenInfo = new TokenInfo(resetPwdInfoResult.getData().token,
                                "mobile_pwd", true);
                        return loginByTokenAndSync(tokenInfo);
                    }
                });
    }

    public Observable<Result<LoginInfo>> switchThirdAccount(final String loginType, HashMap<String, String> extras) {
        // The invoker performs the third-party switch; its token is then used for the normal
        // login-and-sync step.
        return ThirdSDKManager.get().getInvoker().switchThirdAccount(loginType, extras)
                .flatMap(new Func1<Result<TokenInfo>, Observable<Result<LoginInfo>>>() {
                    @Override
                    public Observable<Result<LoginInfo>> call(Result<TokenInfo> tokenInfoResult) {
                        TokenInfo tokenInfo = tokenInfoResult.getData();
                        if (!tokenInfoResult.isOk() || tokenInfo == null
                                || TextUtils.isEmpty(tokenInfo.token)) {
                            throw new GetTokenError(tokenInfoResult, null);
                        }
                        SDKLog.i("SwitchAccount:tokenInfo received");
                        // The token's type is overwritten with the requested loginType so the
                        // stored status records the route that was used.
                        tokenInfo.type = loginType;
                        return loginByTokenAndSync(tokenInfo);
                    }
                });
    }

	public Observable<Result<LoginInfo>> switchAccount(final String uid) {
		// findById sits nearest the source, so the inner subscribeOn(mainThread) governs where it
		// is subscribed; the trailing subscribeOn(io) has no effect on that subscription, and
		// observeOn(mainThread) runs the flatMap on the main thread.
		return AloneLoginDataManager.get().findById(uid).subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(new Func1<AloneLoginDataWrapper, Observable<Result<LoginInfo>>>() {
					@Override
					public Observable<Result<LoginInfo>> call(final AloneLoginDataWrapper wrapper) {
						// Switching requires an active login, because the stored account's phone
						// is compared with the current one.
						final LoginInfo loginInfo = AloneLoginStatus.get().getLoginInfo();
						if (loginInfo == null) {
							throw new NeedLoginError("切换帐号");
						}
						// An id with no stored account gives SwitchIllegalError with no wrapper
						// attached.
						if (wrapper.equals(AloneLoginDataWrapper.EMPTY)) {
							throw new SwitchIllegalError(uid, null);
						}

                        // Fast path: same phone as the current login plus a stored token. For
                        // example, stored phone "A" with token "t" while logged in as "A" re-logs
                        // in with "t".
                        if (wrapper.getPhone().equals(loginInfo.mobile) && !TextUtils.isEmpty(wrapper.getToken())) {
                            final TokenInfo tokenInfo = new TokenInfo(wrapper.getToken(), wrapper.getType(), wrapper.isAuto());
                            return loginByTokenAndSync(tokenInfo);
                        }

						// Any other account with a phone or sns info cannot be entered without
						// credentials. For example, stored phone "B" while logged in as "A", or a
						// matching phone without a token, throws SwitchIllegalError carrying the
						// wrapper.
						if (!TextUtils.isEmpty(wrapper.getPhone()) || !TextUtils.isEmpty(wrapper.getSnsInfo())) {
							throw new SwitchIllegalError(uid, wrapper);
						}

                        // Only accounts with neither a phone nor sns info reach here; if they
                        // still hold a token, it is reused directly.
                        if (!TextUtils.isEmpty(wrapper.getToken())) {
                            final TokenInfo tokenInfo = new TokenInfo(wrapper.getToken(), wrapper.getType(), wrapper.isAuto());
                            return loginByTokenAndSync(tokenInfo);
                        }

                        // 无token的游客账号，重新进行游客登录
                        return ThirdSDKManager.get().getInvoker().loginByType("tyGuest",
                                LoginUtil.genAutoExtra(wrapper.isAuto()))
                                .flatMap(new Func1<Result<TokenInfo>, Observable<Result<LoginInfo>>>() {
                                    @Override
                                    public Observable<Result<LoginInfo>> call(Result<TokenInfo> result) {
                                        // Failure of the fresh guest login ends the chain with
                                        // GuestLoginError; otherwise the new guest token is logged
                                        // in and synced like any other.
                                        if (!result.isOk() || result.getData() == null) {
                                            throw new GuestLoginError(result);
                                        }
                                        return loginByTokenAndSync(result.getData());
                                    }
                                });
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 更新用户头像
	 */
	public Observable<Result<LoginInfo>> updateAvatar(String path, boolean deleteOld){
		// Both checks return error Observables before any upload, so an empty uid or path never
		// reaches the request manager.
		if(TextUtils.isEmpty(AloneLoginStatus.get().getUid())){
			return Observable.error(new NeedLoginError("设置头像"));
		}
		if(TextUtils.isEmpty(path)){
			return Observable.error(new AloneIllegalError("empty path"));
		}

		return AloneLoginReqManager.get().setAvatar(path, deleteOld)
				.flatMap(new Func1<Result<AvatarInfo>, Observable<Result<LoginInfo>>>() {
					@Override
					public Observable<Result<LoginInfo>> call(Result<AvatarInfo> result) {
						// The server's info text becomes the error message; only the ok code and
						// non-null data are checked, not their contents.
						if(!result.isOk() || result.getData() == null){
							throw new AloneRuntimeError(result.getInfo());
						}

						// Logs in again with the current token so AloneLoginStatus picks up the
						// new avatar.
						return loginByTokenAndSync(AloneLoginStatus.get().getTokenInfo());
					}
				});
	}

	/**
	 * 设置用户信息
	 */
	public Observable<Result<LoginInfo>> setUserInfo(String lang, HashMap<String, String> extras){
		// Same login precondition as updateAvatar; lang and extras are passed on without local
		// validation.
		if(TextUtils.isEmpty(AloneLoginStatus.get().getUid())){
			return Observable.error(new NeedLoginError("设置用户信息"));
		}

		return AloneLoginReqManager.get().setUserInfo(lang, extras)
				.flatMap(new Func1<Result<AvatarInfo>, Observable<Result<LoginInfo>>>() {
					@Override
					public Observable<Result<LoginInfo>> call(Result<AvatarInfo> result) {
						if(!result.isOk() || result.getData() == null){
							throw new AloneRuntimeError(result.getInfo());
						}

						// The reply data is only checked for null; the refreshed user info comes
						// from this re-login.
						return loginByTokenAndSync(AloneLoginStatus.get().getTokenInfo());
					}
				});
	}

	/**
	 * Fire-and-forget delegation to the invoker; nothing is returned to the caller.
	 */
	public void exitGame(String data){
		ThirdSDKManager.get().getInvoker().exitGame(data);
	}

    /**
     * Delegates logout to the invoker only; this method does not touch AloneLoginStatus.
     */
    public void logoutAccount(String data) {
        ThirdSDKManager.get().getInvoker().logoutAccount(data);
    }

	public Observable<Result<Void>> thirdExtend(String thirdSDKName, String extraStr){
		// Passes an SDK name and raw extra string to the invoker and returns its Observable
		// unchanged.
		return ThirdSDKManager.get().getInvoker().thirdExtend(thirdSDKName, extraStr);
	}

	/**
	 * Initialisation-on-demand holder backing get().
	 */
	private static final class CREATOR {
		private static final AloneLoginManager INS = new AloneLoginManager();
	}

	/**
	 * Shared map step for every login: it validates the server reply and stores it together with
	 * the token that produced it.
	 */
	private class UpdateLoginStatusFunc implements
			Func1<Result<LoginInfo>, Result<LoginInfo>> {

		private final TokenInfo tokenInfo;

		private UpdateLoginStatusFunc(TokenInfo tokenInfo) {
			this.tokenInfo = tokenInfo;
		}

		@Override
		public Result<LoginInfo> call(
				Result<LoginInfo> result) {
			if (!result.isOk() || result.getData() == null) {
				// The error is chosen by code range, inclusive at both ends: 30003 or 30013 give
				// TokenSurveyError, while 30002 or 30014 fall through to TokenError.
				if (30003 <= result.getCode() && result.getCode() <= 30013) {
					throw new TokenSurveyError(result, tokenInfo);
				}
				throw new TokenError(result, tokenInfo);
			}
			// update returning false means the local status was not stored, which is treated as
			// failure even though the server accepted the login.
			if (!AloneLoginStatus.get().update(result.getData(),
					tokenInfo)) {
				throw new SyncLoginInfoError(result, tokenInfo);
			}

			// The server result is passed on unchanged once the status is stored.
			return result;
		}
	}

	/**
	 * Mirrors UpdateLoginStatusFunc for user lists, with a single error type for any failed reply
	 * and no code ranges.
	 */
	private class UpdateUserListStatusFunc implements
			Func1<Result<UserListInfo>, Result<UserListInfo>> {
		private final TokenInfo tokenInfo;

		private UpdateUserListStatusFunc(TokenInfo tokenInfo) {
			this.tokenInfo = tokenInfo;
		}

		@Override
		public Result<UserListInfo> call(Result<UserListInfo> result) {
			if (!result.isOk() || result.getData() == null) {
				throw new TokenUserListError(result, tokenInfo);
			}
			// A false return from updateUserList becomes SyncUserListError, so callers never see a
			// list that was not stored locally.
			if (!AloneLoginStatus.get().updateUserList(result.getData(),
					tokenInfo)) {
				throw new SyncUserListError(result, tokenInfo);
			}

			return result;
		}
	}

}
