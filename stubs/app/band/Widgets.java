// Stands in for the UI toolkit's buttons (a Button whose label is the composed content) and its tween spec.
package app.band;

import android.content.res.ColorStateList;
import android.widget.Button;

import kotlin.Unit;

public final class Widgets {
    static final int FILLED = 0, OUTLINED = 1, TONAL = 2, TEXT = 3;

    private Widgets() {}

    /** tween(duration, mask, easing): bit 1 leaves the delay at 0, bit 2 the easing at its default. */
    public static DurationSpec tween(int durationMillis, int mask, Object easing) {
        return new DurationSpec(durationMillis, (mask & 4) != 0 ? Easings.standard : easing);
    }

    // Mask bits are the toolkit's positions: 1 modifier, 2 enabled, 3 shape, 7 content padding.

    public static void button(Action onClick, UiModifier modifier, boolean enabled, RoundedShape shape, Object colors,
                              Object elevation, PaddingSpec padding, ComposableBlock content, UiComposer composer, int changed, int mask) {
        emit(FILLED, onClick, modifier, enabled, shape, padding, content, composer, mask);
    }

    public static void filledButton(Action onClick, UiModifier modifier, boolean enabled, RoundedShape shape, Object colors,
                                    Object elevation, Object border, PaddingSpec padding, ComposableBlock content, UiComposer composer,
                                    int changed, int mask) {
        emit(FILLED, onClick, modifier, enabled, shape, padding, content, composer, mask);
    }

    public static void primaryButton(Action onClick, UiModifier modifier, boolean enabled, RoundedShape shape, Object colors,
                                     Object elevation, Object border, PaddingSpec padding, ComposableBlock content, UiComposer composer,
                                     int changed, int mask) {
        emit(FILLED, onClick, modifier, enabled, shape, padding, content, composer, mask);
    }

    public static void outlinedButton(Action onClick, UiModifier modifier, boolean enabled, RoundedShape shape, Object colors,
                                      Object elevation, PaddingSpec padding, ComposableBlock content, UiComposer composer, int changed,
                                      int mask) {
        emit(OUTLINED, onClick, modifier, enabled, shape, padding, content, composer, mask);
    }

    public static void tonalButton(Action onClick, UiModifier modifier, boolean enabled, RoundedShape shape, Object colors,
                                   Object elevation, PaddingSpec padding, ComposableBlock content, UiComposer composer, int changed,
                                   int mask) {
        emit(TONAL, onClick, modifier, enabled, shape, padding, content, composer, mask);
    }

    /**
     * The colors, elevation and border arguments never reach this method, so every button takes
     * its colours from the theme by style alone, unlike the toolkit, whose buttons draw with the
     * colors and border passed in.
     */
    private static void emit(int style, Action onClick, UiModifier modifier, boolean enabled, RoundedShape shape, PaddingSpec padding,
                             ComposableBlock content, UiComposer composer, int mask) {
        Button button = make(composer, onClick, (mask & 4) != 0 || enabled, style);
        RoundedShape shown = (mask & 8) != 0 || shape == null ? Shapes.pill() : shape;
        ThemeColorScheme colors = Theme.scheme(composer);
        int background = style == FILLED ? (int) colors.primary : style == TONAL ? (int) colors.secondaryContainer : 0;
        if (!button.isEnabled() && background != 0) background = (int) ColorMath.alpha(colors.onSurface, 0.12f);
        button.setBackground(shown.background(composer, background, style == OUTLINED ? (int) colors.outline : 0));
        if ((mask & 128) == 0 && padding != null) {
            button.setPaddingRelative(composer.px(padding.start), composer.px(padding.top), composer.px(padding.end),
                    composer.px(padding.bottom));
        }
        composer.add(button, (mask & 2) != 0 ? null : modifier);
        // The content is reduced to a single text label, unlike the toolkit, which composes it in
        // a row inside the button.
        button.setText(composer.textOf(content, ContentScope.INSTANCE));
    }

    /** A button that runs onClick, in its style's text colour, greyed out when disabled. */
    static Button make(UiComposer composer, Action onClick, boolean enabled, int style) {
        ThemeColorScheme colors = Theme.scheme(composer);
        Button button = new Button(composer.context);
        button.setAllCaps(false);
        button.setEnabled(enabled);
        int text = style == FILLED ? (int) colors.onPrimary
                : style == TONAL ? (int) colors.onSecondaryContainer
                : style == OUTLINED ? (int) colors.primary : (int) colors.onSurfaceVariant;
        button.setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{(int) ColorMath.alpha(colors.onSurface, 0.38f), text}));
        if (style == TEXT) button.setBackground(null);
        button.setOnClickListener(view -> {
            Unit ignored = onClick.invoke();
        });
        return button;
    }
}
