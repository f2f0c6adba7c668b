// Stands in for the UI toolkit's local colour scheme.
package app.band;

public final class ColorLocal {
    public static final LocalKey LOCAL = new LocalKey(() -> MaterialThemeDefaults.lightColors, (byte) 0);

    private ColorLocal() {}
}
