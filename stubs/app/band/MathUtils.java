// Stands in for kotlin.ranges.RangesKt under a renamed name; hands on to kotlin-stdlib.
package app.band;

import kotlin.ranges.RangesKt;

public final class MathUtils {
    private MathUtils() {}

    public static int clamp(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
