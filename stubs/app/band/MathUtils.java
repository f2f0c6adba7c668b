// Stands in for kotlin.ranges.RangesKt under a renamed name (hands on to kotlin-stdlib), and for the UI toolkit's animate(from, to).
package app.band;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

public final class MathUtils {
    private MathUtils() {}

    public static int clamp(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    /** Animations jump to their end: block gets the target value once, at rest (velocity 0). */
    public static void animateValue(float from, float to, float velocity, MotionSpec spec, Function2<? super Float, ? super Float, Unit> block) {
        block.invoke(to, 0f);
    }
}
