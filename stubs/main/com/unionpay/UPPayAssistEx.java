/*
 * Stand-in for UnionPay's UPPayAssistEx (billing; the UnionPay client is not on these machines).
 * startPay answers unpaid as the client does: on the main looper the calling Activity gets
 * onActivityResult(REQUEST_CODE, RESULT_OK, data) with extra "pay_result" = "cancel". Only test
 * code may set testPaid, and then "pay_result" is "success".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    /** The request code of the result (UnionPay.onActivityResult does not check it). */
    public static final int REQUEST_CODE = 10;
    /** Test code only: true makes startPay answer paid. */
    public static volatile boolean testPaid;

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        final Activity activity = (Activity) context;
        final Intent data = new Intent().putExtra("pay_result", testPaid ? "success" : "cancel");
        System.out.println("UPPayAssistEx.startPay tn=" + tn + " -> " + data.getStringExtra("pay_result"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return 0;
    }
}
