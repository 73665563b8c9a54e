/*
 * Stand-in for Umeng's IUmengRegisterCallback (push service): answers PushAgent.register.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String reason);
}
