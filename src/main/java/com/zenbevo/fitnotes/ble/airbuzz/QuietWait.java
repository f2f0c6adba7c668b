package com.zenbevo.fitnotes.ble.airbuzz;

import java.util.ArrayDeque;

import kotlin.Pair;

/**
 * Decides whether a buzz should wait for the band's traffic to calm down.
 *
 * <p>Construct when the wait begins, call {@link #record} for every packet
 * that arrives, and ask {@link #shouldWait} before firing.
 */
public final class QuietWait {

    /** The clock reading when the wait began. */
    private final long startedAt;

    /** Traffic in the trailing window at or above this keeps the buzz waiting. */
    private final int quietWindowBytes = 400;

    /** How far back the trailing window looks. */
    private final long quietWindowMs = 1200;

    /** With no packets at all, stop waiting after this long. */
    private final long warmupMs = 300;

    /** The hard limit on any wait. */
    private final long waitCapMs = 10000;

    /** Always wait at least this long, even when the window is quiet. */
    private final long fallbackCapMs = 700;

    /** Recent traffic: (time, bytes). */
    private final ArrayDeque<Pair<Long, Integer>> recent = new ArrayDeque<>();

    /** How many packets arrived. */
    private int packets = 0;

    public QuietWait(long startedAt) {
        this.startedAt = startedAt;
    }

    public final int getPackets() { return packets; }

    /** A packet of {@code size} bytes seen at {@code now}. */
    public final void record(long now, int size) {
        packets++;
        recent.addLast(new Pair<>(now, size));
    }

    /** Whether a buzz should be deferred rather than fired now. */
    public final boolean shouldWait(long now) {
        // Time elapsed since the wait began.
        long cap = now - startedAt;
        // After 10 s the buzz fires whatever the traffic.
        if (cap >= waitCapMs) return false;
        // With no packet in the first 300 ms, there is no traffic to wait for.
        if (packets == 0 && cap >= warmupMs) return false;

        // Packets more than 1200 ms old leave the window, oldest first.
        while (!recent.isEmpty()
            && now - recent.getFirst().getFirst() > quietWindowMs) recent.removeFirst();
        int sum = 0;
        for (Pair<Long, Integer> packet : recent) sum += packet.getSecond();
        // 400 bytes or more still in the window keeps the buzz waiting.
        if (sum >= quietWindowBytes) return true;

        // Quiet now: still hold the buzz for the minimum wait.
        return cap < fallbackCapMs;
    }
}
