/*
 * Adapts an RxJava subscriber of Result<T> to abstract hooks: onStart1, onNext1 and onError1 run
 * from the matching Subscriber callbacks, and onCompleted does nothing. The element type T is
 * resolved by reflection when the object is built and kept in clazz.
 */
package com.alritra.alonesdk;

import android.content.Context;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.event.RxBus;
import com.alritra.alonesdk.internal.log.LogEvents;
import com.alritra.alonesdk.log.BiLogger;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamesdk.util.SDKLog;

import java.lang.reflect.ParameterizedType;

import rx.Subscriber;

public abstract class TYResultSubscriber<T> extends Subscriber<Result<T>> {

	private BiLogger biLogger = AloneSdk.getBiLogger();
	private Class<T> clazz;

	public TYResultSubscriber() {
		clazz = getRealType();
		SDKLog.i("============>" + clazz);
	}


	/**
	 * Maps IdentityInfo to the channel-login event IDs and LoginInfo to the login event IDs; any
	 * other type gives null.
	 */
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

	public abstract void onNext1(Result<T> t);

	@Override
	public void onCompleted() {
    }

	public abstract void onError1(Throwable e);

	@Override
	public void onError(Throwable e) {
		onError1(e);
	}

	@Override
	public void onNext(Result<T> t) {
		// LOGIN_SUCCESS is published after onNext1, and only for an ok result carrying a LoginInfo.
		// If the handler throws, the publish is skipped.
		onNext1(t);

        Context context = Configs.ctx();
		if (t != null && t.isOk() && t.getData() instanceof LoginInfo) {
			RxBus.get().publish("LOGIN_SUCCESS", context);
		}
	}

	public abstract void onStart1();

	@Override
	public void onStart() {
		super.onStart();

		onStart1();
	}

	// Resolves the concrete type argument declared by the direct subclass
	public Class getRealType(){
		// Throws ClassCastException unless the runtime class directly extends TYResultSubscriber
		// with a plain class as its type argument, as an anonymous new
		// TYResultSubscriber<LoginInfo>() {} does; a deeper subclass or a generic argument fails,
		// and since the constructor calls this, construction fails too.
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
