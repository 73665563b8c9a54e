/*
 * Lets an SDK run a named command with a message and report a server result that carries no data.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.alonesdk.internal.data.server.Result;

import rx.Observable;

public interface SDKExtend extends SDK{
    Observable<Result<Void>> command(String cmd,String msg);
}
