// Part of the stand-in for the P2P SDK: one session to a simulated camera (see SimCamera).
package com.tutk.IOTC;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class SimSession {
    /** A recorded clip being played on its own channel of this session. */
    static class Playback {
        final long startMs;
        volatile int frame;
        volatile boolean paused;
        boolean ended;

        Playback(long startMs) {
            this.startMs = startMs;
        }
    }

    final SimCamera camera;
    final List<SimClient> clients = new CopyOnWriteArrayList<>();
    final Map<Integer, Playback> playbacks = new ConcurrentHashMap<>();
    private final Set<Integer> talkChannels = new HashSet<>();
    private final Set<Integer> exitedChannels = new HashSet<>();
    private int nextChannel;
    volatile boolean closed;

    SimSession(SimCamera camera) {
        this.camera = camera;
        this.nextChannel = Math.max(1, camera.channels);
    }

    synchronized int freeChannel() {
        return nextChannel++;
    }

    synchronized void startTalk(int channel) {
        talkChannels.add(channel);
        notifyAll();
    }

    synchronized void stopTalk(int channel) {
        talkChannels.remove(channel);
    }

    synchronized void exitTalk(int channel) {
        exitedChannels.add(channel);
        notifyAll();
    }

    synchronized boolean awaitTalk(int channel, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!talkChannels.contains(channel) && !exitedChannels.contains(channel) && !closed) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return talkChannels.contains(channel) && !exitedChannels.contains(channel) && !closed;
    }

    /** Sends a reply to the client on AV channel 0, where the app sends its IO controls. */
    void replyOnMainChannel(int type, byte[] data) {
        for (SimClient client : clients) {
            if (client.channel == 0 && !client.closed) {
                client.reply(type, data);
            }
        }
    }

    void closeChannel(int channel) {
        for (SimClient client : clients) {
            if (client.channel == channel) {
                client.closed = true;
            }
        }
    }

    synchronized void close() {
        closed = true;
        for (SimClient client : clients) {
            client.closed = true;
        }
        notifyAll();
    }
}
