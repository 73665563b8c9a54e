/*
 * Each call to createAdTimer replaces any pending task, so at most one timeout is outstanding at a
 * time.
 */
package com.ads.tuyooads.timer;

import android.os.Handler;
import android.os.Looper;

import com.ads.tuyooads.listener.ADBoxTimerListener;

/**
 * One-shot timer that fires on the main looper; once cancelled it never fires.
 */
public class ADBoxTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;

    public void createAdTimer(long delayMs, final ADBoxTimerListener listener) {
        cancelAdTimer();
        task = new Runnable() {
            @Override
            public void run() {
                // Cleared before the listener runs, so that a create or cancel made from inside
                // onTimeOut acts on the new state and not on this finished task.
                task = null;
                listener.onTimeOut();
            }
        };
        handler.postDelayed(task, delayMs);
    }

    public void cancelAdTimer() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }
}
