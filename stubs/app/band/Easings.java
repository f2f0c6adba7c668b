// Stands in for the UI toolkit's easing curves.
package app.band;

public final class Easings {
    /** The standard curve, as its cubic control points. */
    public static final float[] standard = {0.2f, 0f, 0f, 1f};

    private Easings() {}
}
