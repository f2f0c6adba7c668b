// Stands in for the UI toolkit's content-colour lookup: the colour that reads on a given container colour.
package app.band;

public final class ColorUtil {
    private ColorUtil() {}

    public static long contentColorFor(long container, UiComposer composer) {
        ThemeColorScheme scheme = Theme.scheme(composer);
        if (container == scheme.primary) return scheme.onPrimary;
        if (container == scheme.secondaryContainer) return scheme.onSecondaryContainer;
        if (container == scheme.primaryContainer) return scheme.onPrimaryContainer;
        if (container == scheme.errorContainer) return scheme.onErrorContainer;
        // Unmatched colours give onSurface; the toolkit gives the current content colour.
        return scheme.onSurface;
    }
}
