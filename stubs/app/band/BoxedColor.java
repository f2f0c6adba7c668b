// Stands in for the UI toolkit's boxed colour value (ARGB in a long).
package app.band;

public final class BoxedColor {
    public final long value;

    BoxedColor(long value) {
        this.value = value;
    }
}
