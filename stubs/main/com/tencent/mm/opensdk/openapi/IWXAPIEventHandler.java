/* Stand-in for WeChat's OpenSDK (see WXAPIFactory): receives the WeChat app's answers. */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
