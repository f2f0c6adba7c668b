// Stands in for the UI toolkit's colour helpers; a colour is an ARGB value in a long.
package app.band;

public final class ColorMath {
    private ColorMath() {}

    public static long color(long argb) {
        return argb & 0xFFFFFFFFL;
    }

    /** Each channel fraction of the way from start to stop. */
    public static long lerp(long start, long stop, float fraction) {
        long result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            long a = (start >> shift) & 0xFF;
            long b = (stop >> shift) & 0xFF;
            // Straight per-byte mix; the toolkit's lerp works in Oklab, so midpoints differ.
            result |= (Math.round(a + (b - a) * fraction) & 0xFF) << shift;
        }
        return result;
    }

    static long alpha(long color, float alpha) {
        return (color & 0xFFFFFFL) | ((long) Math.round(alpha * 255) << 24);
    }
}
