package com.zenbevo.fitnotes.ble.airbuzz;

import java.util.Locale;

/**
 * Summarises all Google Health traffic in aggregate — never per packet:
 * packets, kilobytes, and the single busiest ten seconds.
 */
public final class HealthTraffic {

    private long bytes;
    private int packets;
    private int bucketBytes;
    private int busiest;
    private long bucketStart;
    private long since;

    /** A summary to say, every five minutes of continuous traffic. */
    public static final long REPORT_MS = 5 * 60000L;
    /** Under this much, close() reports nothing. */
    public static final long MIN_REPORT_MS = 60000L;
    /** The bucket for "busiest burst". */
    public static final long BUCKET_MS = 10000L;

    /** Add one packet; returns a line when a reporting interval is complete. */
    public final String record(long now, int bytes) {
        // The first packet after a reset starts the reporting interval.
        if (packets == 0) since = now;
        // A bucket opens at a packet's time, not on a fixed 10 s grid; the bucket that closes is
        // folded into busiest before it is cleared.
        if (packets == 0 || now - bucketStart >= BUCKET_MS) {
            busiest = Math.max(busiest, bucketBytes);
            bucketStart = now;
            bucketBytes = 0;
        }
        bucketBytes += bytes;
        packets++;
        this.bytes += bytes;
        // A report resets the counts, so the next packet starts a fresh five-minute interval.
        if (now - since >= REPORT_MS) return report(now);
        return null;
    }

    /** Flush what accumulated (traffic stopped, or the session ends). */
    public final String close(long now) {
        // With no packets, or under a minute of traffic, nothing is reported, but the counts are
        // still cleared.
        if (packets <= 0 || now - since < MIN_REPORT_MS) {
            reset();
            return null;
        }
        return report(now);
    }

    private final String report(long now) {
        // The open bucket is not yet folded into busiest, so it is compared here.
        String line = String.format(Locale.ROOT,
            "Google Health traffic: %d packets, %.1f kB in %.1f min; busiest 10 s %.1f kB",
            packets, bytes / 1000.0, (now - since) / 60000.0,
            Math.max(busiest, bucketBytes) / 1000.0);
        reset();
        return line;
    }

    /**
     * since and bucketStart are left alone; with packets at 0, the next record() sets both again.
     */
    private final void reset() {
        bytes = 0;
        packets = 0;
        bucketBytes = 0;
        busiest = 0;
    }
}
