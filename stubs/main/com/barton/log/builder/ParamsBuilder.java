// Stand-in for the GA analytics SDK's event parameters: an ordered key/value list.
package com.barton.log.builder;

import java.util.LinkedHashMap;

public class ParamsBuilder {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public static ParamsBuilder newInstance() {
        return new ParamsBuilder();
    }

    public ParamsBuilder append(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
