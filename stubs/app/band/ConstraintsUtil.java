// Stands in for the UI toolkit's constraints: here a long holding the largest height in px, or INFINITY.
package app.band;

public final class ConstraintsUtil {
    public static final long INFINITY = Integer.MAX_VALUE;

    private ConstraintsUtil() {}

    public static boolean isBounded(long constraints) {
        return constraints != INFINITY;
    }

    public static int maxValue(long constraints) {
        return (int) constraints;
    }
}
