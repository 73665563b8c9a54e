/*
 * One process-wide, synchronized list of the channels whose init succeeded, each kept once, in the
 * order they first succeeded.
 */
package com.ads.tuyooads.queue;

import com.ads.tuyooads.channel.AlriTraChannel;

import java.util.ArrayList;
import java.util.List;

/** The channels whose network init succeeded, in the order they did. */
public class InitQueue {
    private static final InitQueue instance = new InitQueue();
    private final List<AlriTraChannel> success = new ArrayList<>();

    public static InitQueue getInstance() {
        return instance;
    }

    public synchronized void addSuccess(AlriTraChannel channel) {
        // Duplicates are found with equals, so a second success from the same channel keeps its
        // first position.
        if (!success.contains(channel)) {
            success.add(channel);
        }
    }

    public synchronized void getSuccessQueue(List<AlriTraChannel> out) {
        // Appends to the caller's list without clearing it, and copies the list so later successes
        // do not show up in it.
        out.addAll(success);
    }
}
