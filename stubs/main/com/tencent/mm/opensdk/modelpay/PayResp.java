/* Stand-in for WeChat's OpenSDK (see openapi/WXAPIFactory): the WeChat app's answer to a payment. */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
