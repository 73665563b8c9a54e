/*
 * Stand-in for GDT's GDTAction (ad action tracking; the service is not on these machines). It
 * records the init and each action logged after it, for the host runner and tests to read.
 */
package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {
    private static volatile String userActionSetId;
    private static final List<String> actions = new ArrayList<>();

    public static void init(Context context, String userActionSetId, String secretKey) {
        GDTAction.userActionSetId = userActionSetId;
    }

    /** Recorded only after init, as the service ignores actions before it. */
    public static void logAction(String actionType) {
        if (userActionSetId == null) {
            return;
        }
        synchronized (actions) {
            actions.add(actionType);
        }
        System.out.println("GDTAction " + userActionSetId + " " + actionType);
    }

    /** The user action set id given to init, or null. */
    public static String userActionSetId() {
        return userActionSetId;
    }

    /** The actions logged so far, oldest first. */
    public static List<String> actions() {
        synchronized (actions) {
            return new ArrayList<>(actions);
        }
    }
}
