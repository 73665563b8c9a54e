/*
 * Stand-in for Unity's UnityPlayer (the Unity engine is not on these machines). It keeps the
 * current activity and records each UnitySendMessage, printing one line per message, so the host
 * runner and the tests can play Unity's side.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /** One message that the Java side sent to a Unity object. */
    public static final class Message {
        public final String object;
        public final String method;
        public final String arg;

        Message(String object, String method, String arg) {
            this.object = object;
            this.method = method;
            this.arg = arg;
        }

        @Override
        public String toString() {
            return object + "." + method + "(" + arg + ")";
        }
    }

    private static final List<Message> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String object, String method, String arg) {
        Message message = new Message(object, method, arg);
        synchronized (messages) {
            messages.add(message);
            messages.notifyAll();
        }
        System.out.println("UnitySendMessage " + message);
    }

    /** The messages sent so far, oldest first. */
    public static List<Message> messages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public static void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }

    public void quit() {
    }
}
