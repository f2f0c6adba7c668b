package app.band;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Composes the theme again with the arguments it was first composed with, forced (changed | 1). */
public final class ThemeRestart implements Function2<Object, Object, Object> {
    public final ThemeMode theme;
    public final boolean dynamicColor;
    public final ComposableContent content;
    public final int changed;

    public ThemeRestart(ThemeMode theme, boolean dynamicColor, ComposableContent content, int changed) {
        this.theme = theme;
        this.dynamicColor = dynamicColor;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public Object invoke(Object composer, Object force) {
        MaterialThemeDefaults.applyMaterialTheme(theme, dynamicColor, content, (UiComposer) composer, changed | 1);
        return Unit.INSTANCE;
    }
}
