/*
 * Checked error built from an order result and the pay parameters, so that both can be printed
 * with the stack trace and the result's info can serve as the message.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.server.Result;

import java.io.PrintWriter;
import java.util.HashMap;

public class OrderIsCanPurchasedError extends Exception implements AloneError {

    private final Result<OrderInfo> mResult;
    private final HashMap<String, String> mInfos;

    public OrderIsCanPurchasedError(Result<OrderInfo> result, HashMap<String, String> infos) {

        mResult = result;
        mInfos = infos;
    }

    public Result<OrderInfo> getOrderInfoResult() {
        return mResult;
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        // Only this PrintWriter overload appends the pay map and the order result; the no-argument
        // and PrintStream forms print the plain trace.
        super.printStackTrace(s);

        s.println("pay infos : ");
        s.println(mInfos == null ? "" : mInfos.toString());

        s.println("order result : ");
        s.println(mResult == null ? "" : mResult.toString());
    }

    @Override
    public String getMessage() {

        if (mResult != null) return mResult.getInfo();

        // The constructor passes no message to Exception, so with a null result this returns null.
        return super.getMessage();
    }
}
