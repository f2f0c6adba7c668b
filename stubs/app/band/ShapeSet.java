// Stands in for the UI toolkit's shapes, smallest first, and the two the screens read.
package app.band;

public final class ShapeSet {
    public final RoundedShape fieldShape;
    public final RoundedShape cardShape;

    public ShapeSet(RoundedShape extraSmall, RoundedShape small, RoundedShape medium, RoundedShape large, RoundedShape extraLarge) {
        // Only two of the five shapes are kept here, while the toolkit keeps all five.
        this.fieldShape = extraSmall;
        this.cardShape = medium;
    }
}
