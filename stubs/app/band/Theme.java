// Stands in for the UI toolkit's theme accessors, and its local content colour and text style.
package app.band;

public final class Theme {
    /** The colour text shows in when none is given (ARGB long), set by surfaces, cards and the theme. */
    static final LocalKey CONTENT_COLOR = new LocalKey(null, (byte) 0);
    static final LocalKey TEXT_STYLE = new LocalKey(null, (byte) 0);

    private Theme() {}

    public static ColorSet colors(UiComposer composer) {
        return (ColorSet) composer.currentValue(ColorLocal.LOCAL);
    }

    public static TypographySet typography(UiComposer composer) {
        return (TypographySet) composer.currentValue(TypographyLocal.LOCAL);
    }

    public static ShapeSet shapes(UiComposer composer) {
        return (ShapeSet) composer.currentValue(ShapeLocal.LOCAL);
    }

    static ThemeColorScheme scheme(UiComposer composer) {
        return (ThemeColorScheme) composer.currentValue(ColorLocal.LOCAL);
    }

    static long contentColor(UiComposer composer) {
        Object color = composer.currentValue(CONTENT_COLOR);
        // With no colour provided, this falls back to the scheme's onSurface. The toolkit's local
        // content colour defaults to black.
        return color != null ? (Long) color : scheme(composer).onSurface;
    }

    static TextStyle textStyle(UiComposer composer) {
        Object style = composer.currentValue(TEXT_STYLE);
        return style != null ? (TextStyle) style : typography(composer).defaultStyle;
    }
}
