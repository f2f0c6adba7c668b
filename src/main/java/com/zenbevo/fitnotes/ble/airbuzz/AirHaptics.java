package com.zenbevo.fitnotes.ble.airbuzz;

import java.util.Arrays;

import app.band.AppServices;

/**
 * Haptic strength writes for the Fitbit Air.
 *
 * <p>{@code 0A 01 01} reads back the current strength; each strength is set
 * with {@code 0A 04 0A 02 08 <strength>}.
 */
public final class AirHaptics {

    /**
     * LOW and HIGH are the only strengths entry() accepts; the chosen one becomes the last byte of
     * the write.
     */
    public static final int LOW = 2;
    public static final int HIGH = 3;
    public static final AirHaptics INSTANCE = new AirHaptics();

    private static final byte[] READ_REQUEST = {0x0A, 0x01, 0x01};

    private AirHaptics() {}

    /** The write for one strength, or null when it is neither LOW nor HIGH. */
    public final byte[] entry(int value) {
        if (value != LOW && value != HIGH) {
            AppServices.warn("The Fitbit Air has two strengths: 2 or 3.");
            return null;
        }
        // Only 2 or 3 reach here, so the byte cast keeps the value exactly.
        byte stage = (byte) value;
        return new byte[]{0x0A, 0x04, 0x0A, 0x02, 0x08, stage};
    }

    public final byte[] getREAD_REQUEST() { return READ_REQUEST; }

    /** The other of the two values — what precedes a repeat buzz. */
    public final int other(int value) { return value == LOW ? HIGH : LOW; }

    /** Which strength the given bytes carry, or null if they match neither entry. */
    public final Integer parseStrength(byte[] bytes) {
        for (Integer value : Arrays.asList(LOW, HIGH)) {
            // Called only with LOW or HIGH, so entry() never warns or returns null here; a null or
            // differently sized array matches neither.
            if (Arrays.equals(bytes, entry(value))) return value;
        }
        return null;
    }

    /**
     * What to write on a tap: the tapped strength's entry, or, when it equals
     * the current strength, the other strength's entry followed by the current one.
     *
     * @param played the current strength
     * @param tapped the strength tapped
     */
    public final byte[] tapBody(int played, int tapped) {
        if (tapped == played) {
            // With played 2 this gives twelve bytes: 0A 04 0A 02 08 03, then 0A 04 0A 02 08 02.
            byte[] first = entry(other(played));
            byte[] second = entry(played);
            byte[] both = Arrays.copyOf(first, first.length + second.length);
            System.arraycopy(second, 0, both, first.length, second.length);
            return both;
        }
        return entry(tapped);
    }
}
