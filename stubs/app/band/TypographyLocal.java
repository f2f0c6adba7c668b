// Stands in for the UI toolkit's local typography.
package app.band;

public final class TypographyLocal {
    public static final LocalKey LOCAL = new LocalKey(() -> MaterialThemeDefaults.typography, (byte) 0);

    private TypographyLocal() {}
}
