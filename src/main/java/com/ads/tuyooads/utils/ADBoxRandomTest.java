package com.ads.tuyooads.utils;

/**
 * Fault injection for the network adapters. Injection is off in this build, so every call takes
 * the normal path.
 */
public class ADBoxRandomTest {

    public interface ADBoxRandomTestListener {
        void onNormal();

        void onError();

        void onTimeout();
    }

    public static void randomTest(ADBoxRandomTestListener listener) {
        listener.onNormal();
    }
}
