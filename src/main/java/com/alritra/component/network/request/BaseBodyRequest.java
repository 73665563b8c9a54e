/*
 * Request base that posts a JSON string as the body: upJson stores it, and generateRequest sends
 * it through the inherited api with the inherited url and params.
 */
package com.alritra.component.network.request;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/** A request that carries a JSON body. */
public abstract class BaseBodyRequest<R extends BaseBodyRequest> extends BaseRequest<R> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Starts empty, so a request without upJson sends an empty body.
     */
    private String json = "";

    public BaseBodyRequest(String url) {
        super(url);
    }

    public R upJson(String json) {
        this.json = json;
        // Returns this cast to R so chained calls keep the subclass type.
        return (R) this;
    }

    @Override
    protected Observable<ResponseBody> generateRequest() {
        return api.postBody(url, params, RequestBody.create(JSON, json));
    }
}
