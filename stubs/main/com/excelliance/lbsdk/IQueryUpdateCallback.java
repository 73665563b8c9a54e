/*
 * Stand-in for Lebian's IQueryUpdateCallback (update service): the answer to LebianSdk.queryUpdate.
 */
package com.excelliance.lbsdk;

public interface IQueryUpdateCallback {
    void onUpdateResult(int result);
}
