/*
 * Stand-in for the Pangle ad network SDK 2.x (com.bytedance.sdk.openadsdk), which these machines
 * lack: only the types and members the ad SDK calls. See StandInNetwork for how ads behave.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
