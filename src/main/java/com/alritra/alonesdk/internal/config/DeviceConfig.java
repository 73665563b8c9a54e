/*
 * Each getter reads the context again through Configs at the time it is called. Values read from
 * system services or package data go through safe, which turns a thrown exception or a null into
 * "". The device-id getters delegate to CMacAddr2, and Build values are returned as they are.
 */
package com.alritra.alonesdk.internal.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alritra.component.device.DeviceInfo;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.CMacAddr2;

/**
 * Device and app values sent with requests and BI events. Mac, IMEIs and the Android id are
 * given AlriTraUtil-encoded; values the device withholds are "".
 */
public class DeviceConfig {

    /**
     * Resolved on every call, so a context that arrives later is picked up.
     */
    private Context ctx() {
        return Configs.ctx();
    }

    /**
     * Can return null when there is no telephony service. The NullPointerException this causes
     * inside safe becomes "".
     */
    private TelephonyManager tm() {
        return (TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * A getter that may throw, so that safe can wrap it.
     */
    private interface Value {
        String get() throws Exception;
    }

    /**
     * Catches Exception only, and maps both a thrown exception and a null result to "".
     */
    private static String safe(Value value) {
        try {
            String s = value.get();
            return s == null ? "" : s;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Throws when the package is not found, which the callers turn into "" through safe.
     */
    private PackageInfo packageInfo() throws Exception {
        return ctx().getPackageManager().getPackageInfo(ctx().getPackageName(), 0);
    }

    public String getDeviceId() {
        // These three delegate without safe, so any failure or null comes from CMacAddr2
        // unchanged.
        return CMacAddr2.get().getDeviceId(ctx());
    }

    public String getMDeviceId() {
        return CMacAddr2.get().getMDeviceId();
    }

    public String getOrignDeviceId() {
        return safe(new Value() {
            public String get() {
                return DeviceInfo.getInstance().getDeviceId();
            }
        });
    }

    public String getOAID() {
        return "";
    }

    public String getUUID() {
        return CMacAddr2.get().getUuid(ctx());
    }

    public String getMac() {
        return CMacAddr2.get().getEncryptMac(ctx());
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIMEI() {
        // safe runs first, so encode is given "" instead of null when the id cannot be read.
        return AlriTraUtil.encode(safe(new Value() {
            public String get() {
                return tm().getDeviceId();
            }
        }));
    }

    @SuppressLint("MissingPermission")
    public String getIMEI1() {
        return AlriTraUtil.encode(safe(new Value() {
            public String get() {
                // Slot 0 and slot 1 are read separately for dual-SIM devices.
                return tm().getImei(0);
            }
        }));
    }

    @SuppressLint("MissingPermission")
    public String getIMEI2() {
        return AlriTraUtil.encode(safe(new Value() {
            public String get() {
                return tm().getImei(1);
            }
        }));
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        return AlriTraUtil.encode(safe(new Value() {
            public String get() {
                return Settings.Secure.getString(ctx().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }));
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getICCID() {
        // The ICCID and IMSI are returned plain, without encoding, with "" on failure.
        return safe(new Value() {
            public String get() {
                return tm().getSimSerialNumber();
            }
        });
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIMSI() {
        return safe(new Value() {
            public String get() {
                return tm().getSubscriberId();
            }
        });
    }

    /** The carrier's name. */
    public String getPhoneType() {
        // The name does not match the content: this returns the network operator's name, not the
        // phone type.
        return safe(new Value() {
            public String get() {
                return tm().getNetworkOperatorName();
            }
        });
    }

    public String getDeviceName() {
        // Build fields are static and never throw, so they skip safe.
        return Build.MODEL;
    }

    public String getPhoneMaker() {
        return Build.MANUFACTURER;
    }

    public String getBuidName() {
        return Build.DISPLAY;
    }

    public String getHardwareName() {
        return Build.HARDWARE;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getOsName() {
        return "android";
    }

    public String getApiLevel() {
        // The API level as text, for example "33".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getPackageName() {
        return ctx().getPackageName();
    }

    public String getVersionName() {
        return safe(new Value() {
            public String get() throws Exception {
                return packageInfo().versionName;
            }
        });
    }

    public String getVersionCode() {
        return safe(new Value() {
            public String get() throws Exception {
                // Uses the int versionCode, turned into text.
                return String.valueOf(packageInfo().versionCode);
            }
        });
    }
}
