/*
 * Wraps an RxJava Subscriber<T> around abstract hooks and, for login flows, posts report events
 * through ReportJsonManager. The type argument T, resolved by reflection at construction, picks
 * the events: IdentityInfo gives the channel-login start, success and failure IDs, LoginInfo the
 * login ones, and any other type posts nothing. Each report carries loginType, its SDK login type
 * and an empty channel type.
 */
package com.alritra.alonesdk;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.log.LogEvents;
import com.alritra.alonesdk.internal.log.ReportJsonManager;
import com.alritra.alonesdk.internal.login.LoginUtil;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamesdk.util.SDKLog;

import java.lang.reflect.ParameterizedType;

import rx.Subscriber;

public abstract class TYSubscriber<T> extends Subscriber<T> {

	private String loginType;
	private Class<T> clazz;

	public TYSubscriber() {
		clazz = getRealType();
		SDKLog.i("============>" + clazz);
	}

	/**
	 * The no-argument constructor leaves loginType null, and that value is still written into
	 * every report.
	 */
	public TYSubscriber(String loginType) {
		this.loginType = loginType;
		clazz = getRealType();
		SDKLog.i("============>" + clazz);
	}

	public abstract void onNext1(T t);

	@Override
	public void onCompleted() {

	}

	public abstract void onError1(Throwable e);


	@Override
	public void onError(Throwable e) {
		// The failure report goes out before onError1 and adds an empty channel error code and the
		// exception's message.
		if (getEnventId() != null) {

			ReportJsonManager.Builder()
					.withString("sdk_login_name", loginType)
					.withString("sdk_login_type", LoginUtil.getSdkLoginType(loginType))
					.withString("sdk_login_channel_type", "")
					.withString("sdk_channel_error_code", "")
					.withString("sdk_channel_error_msg", e.getMessage())
					.postJsonString(getEnventId().errorId);
		}
		onError1(e);
	}

	@Override
	public void onNext(T t) {
		// The success report is posted before onNext1, so it is sent even if the handler then
		// throws.
		if (getEnventId() != null) {
			ReportJsonManager.Builder()
					.withString("sdk_login_name", loginType)
					.withString("sdk_login_type", LoginUtil.getSdkLoginType(loginType))
					.withString("sdk_login_channel_type", "")
					.postJsonString(getEnventId().successId);
		}
		onNext1(t);

	}

	public abstract void onStart1();

	@Override
	public void onStart() {
		super.onStart();
		// Unlike onNext and onError, the hook runs before the report here, so a throwing onStart1
		// skips the start report.
		onStart1();
		if (getEnventId() != null) {
			ReportJsonManager.Builder()
					.withString("sdk_login_name", loginType)
					.withString("sdk_login_type", LoginUtil.getSdkLoginType(loginType))
					.withString("sdk_login_channel_type", "")
					.postJsonString(getEnventId().startId);
		}
	}

	private envetnInfo getEnventId() {


		if (IdentityInfo.class.equals(clazz)) {
			return new envetnInfo(LogEvents.SDK_C_CHANNEL_LOGIN_START
					, LogEvents.SDK_C_CHANNEL_LOGIN_SUCC
					, LogEvents.SDK_C_CHANNEL_LOGIN_FAIL);
		} else if (LoginInfo.class.equals(clazz)) {
			return new envetnInfo(LogEvents.SDK_C_LOGIN_START
					, LogEvents.SDK_C_LOGIN_SUCC
					, LogEvents.SDK_C_LOGIN_FAIL);
		} else {
			return null;
		}
	}

	// Resolves the concrete type argument declared by the direct subclass
	public Class getRealType(){
		// Throws ClassCastException unless the runtime class directly extends TYSubscriber with a
		// plain class as its type argument; a deeper subclass or a generic argument fails.
		clazz = (Class) ((ParameterizedType)getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		return clazz;
	}

	public class envetnInfo {
		private String startId;
		private String successId;
		private String errorId;

		public envetnInfo(String startId, String successId, String errorId) {
			this.startId = startId;
			this.successId = successId;
			this.errorId = errorId;
		}
	}
}
