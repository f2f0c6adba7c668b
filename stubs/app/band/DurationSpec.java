// Stands in for the UI toolkit's tween animation spec; the stand-in's animations jump to their end.
package app.band;

public final class DurationSpec {
    public final int durationMillis;
    public final Object easing;

    DurationSpec(int durationMillis, Object easing) {
        this.durationMillis = durationMillis;
        this.easing = easing;
    }
}
