package com.alritra.alonesdk.internal.log.network;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The BI server: a plain text body posted to a full url.
 */
public interface LogNetService {
    @POST
    Observable<ResponseBody> plainPost(@Url String url, @Body RequestBody body);
}
