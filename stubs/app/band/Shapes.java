// Stands in for the UI toolkit's shape factories.
package app.band;

public final class Shapes {
    private Shapes() {}

    public static RoundedShape pill() {
        return new RoundedShape(RoundedShape.PILL);
    }

    public static RoundedShape rounded(float radius) {
        return new RoundedShape(radius);
    }
}
