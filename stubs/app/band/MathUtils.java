// Stands in for the UI toolkit's animate(from, to).
package app.band;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MathUtils {
    private MathUtils() {}

    /** Animations jump to their end: block gets the target value once, at rest (velocity 0). */
    public static void animateValue(float from, float to, float velocity, MotionSpec spec, Function2<? super Float, ? super Float, Unit> block) {
        block.invoke(to, 0f);
    }
}
