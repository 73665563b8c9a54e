/* Stand-in for WeChat's OpenSDK (see openapi/WXAPIFactory): a request to the WeChat app. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** Whether the WeChat app can take the request as it is. */
    public abstract boolean checkArgs();
}
