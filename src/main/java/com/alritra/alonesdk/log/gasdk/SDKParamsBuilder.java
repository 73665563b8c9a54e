package com.alritra.alonesdk.log.gasdk;

import com.barton.log.builder.ParamsBuilder;

/**
 * GA event params of the SDK's own events.
 */
public class SDKParamsBuilder {
    public static ParamsBuilder newInstance() {
        return ParamsBuilder.newInstance();
    }
}
