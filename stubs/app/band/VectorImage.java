// Stands in for the UI toolkit's vector image: here a drawable resource.
package app.band;

public final class VectorImage {
    public final int drawable;

    public VectorImage(int drawable) {
        this.drawable = drawable;
    }
}
