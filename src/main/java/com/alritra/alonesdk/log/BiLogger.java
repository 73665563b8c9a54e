package com.alritra.alonesdk.log;

import com.alritra.alonesdk.internal.config.DeviceConfig;

import java.util.List;

/**
 * BI event reporting: report* send to the BI server, write* keep the line in a local file.
 */
public interface BiLogger {
    DeviceConfig getDeviceConfig();

    void report(String eventId, String... params);

    void report(String eventId, List<String> params);

    void write(String eventId, String... params);

    void write(String eventId, List<String> params);

    void reportJson(String eventId, String... params);

    void reportJsonString(String eventId, String json);
}
