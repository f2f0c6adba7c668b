// Stands in for the UI toolkit's local shapes.
package app.band;

public final class ShapeLocal {
    public static final LocalKey LOCAL = new LocalKey(() -> MaterialThemeDefaults.shapes, (byte) 0);

    private ShapeLocal() {}
}
