// Stands in for the UI toolkit's theme provider: the scheme, shapes and typography reach the content as locals, and the background shows the scheme's.
package app.band;

import java.util.Map;

import kotlin.Unit;

public final class ThemeHost {
    private ThemeHost() {}

    public static void provide(ThemeColorScheme colors, ShapeSet shapes, TypographySet typography, ComposableContent content,
                               UiComposer composer, int changed) {
        // The toolkit's theme draws no background; here the root view takes the scheme's
        // background.
        composer.root().setBackgroundColor((int) colors.background);
        composer.provide(Map.of(ColorLocal.LOCAL, colors, ShapeLocal.LOCAL, shapes, TypographyLocal.LOCAL, typography,
                Theme.CONTENT_COLOR, colors.onBackground, Theme.TEXT_STYLE, typography.defaultStyle), () -> {
            Object ignored = content.invoke(composer, 0);
        });
    }
}
