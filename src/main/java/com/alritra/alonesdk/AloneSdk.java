/*
 * Static access points to the SDK's singletons. Each getter returns the shared implementation
 * instance, and logEnable writes straight into the shared settings.
 */
package com.alritra.alonesdk;

import com.alritra.alonesdk.internal.AloneApiImpl;
import com.alritra.alonesdk.internal.config.AloneConfigImpl;
import com.alritra.alonesdk.internal.event.injector.ActivityInjectorImpl;
import com.alritra.alonesdk.internal.event.injector.AppInjectorImpl;
import com.alritra.alonesdk.internal.log.LogManager;
import com.alritra.alonesdk.log.BiLogger;

/**
 * The SDK's entry: the API, the lifecycle injectors, the settings and the BI logger.
 */
public final class AloneSdk {

    /**
     * Only static members, so the class is never instantiated.
     */
    private AloneSdk() {
    }

    public static AloneApi getAloneApi() {
        return AloneApiImpl.get();
    }

    public static Injector.Act getActInjector() {
        return ActivityInjectorImpl.get();
    }

    public static Injector.App getAppInjector() {
        return AppInjectorImpl.get();
    }

    public static AloneConfig getConfigs() {
        return AloneConfigImpl.get();
    }

    /**
     * Changes only the log flag and leaves the BI log flag alone, which has its own setter in the
     * settings.
     */
    public static void logEnable(boolean enable) {
        AloneConfigImpl.get().setLogEnable(enable);
    }

    public static BiLogger getBiLogger() {
        return LogManager.get();
    }
}
