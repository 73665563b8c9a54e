// Stand-in for the MSA device-id (OAID) SDK's JLibrary: its native library has nothing to load here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
