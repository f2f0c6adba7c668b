// Stands in for the UI toolkit's text units: an sp value packed in a long (its float bits).
package app.band;

public final class TextUnits {
    private TextUnits() {}

    public static long sp(int value) {
        // Only the float bits are packed. The toolkit's unit also records whether the value is in
        // sp or em.
        return Float.floatToRawIntBits(value);
    }

    public static long spDouble(double value) {
        return Float.floatToRawIntBits((float) value);
    }

    static float value(long packed) {
        return Float.intBitsToFloat((int) packed);
    }
}
