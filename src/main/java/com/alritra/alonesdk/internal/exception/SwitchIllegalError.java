package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;

/**
 * The stored account cannot be switched to without logging in again.
 */
public class SwitchIllegalError extends RuntimeException implements AloneError {
    public SwitchIllegalError(String uid, AloneLoginDataWrapper data) {
        super("can not switch to " + uid + (data == null ? " : no local account" : " : login again"));
    }
}
