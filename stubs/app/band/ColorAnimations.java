// Stands in for the UI toolkit's colour animation; the stand-in jumps straight to the target colour.
package app.band;

public final class ColorAnimations {
    private ColorAnimations() {}

    public static ValueState animateColor(long target, DurationSpec spec, String label, UiComposer composer, int changed, int mask) {
        return new MutableValue(new BoxedColor(target));
    }
}
