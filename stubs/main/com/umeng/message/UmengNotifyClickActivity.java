/*
 * Stand-in for Umeng's UmengNotifyClickActivity (push service): the activity a vendor channel opens
 * when its notification is clicked; on create it hands its intent (message JSON in the "body"
 * extra) to onMessage, which subclasses override.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
