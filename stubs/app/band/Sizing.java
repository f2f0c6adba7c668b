// Stands in for the UI toolkit's size modifiers.
package app.band;

public final class Sizing {
    public static final FillModifier FULL_SIZE = new FillModifier(true, true);
    public static final FillModifier FULL_WIDTH = new FillModifier(true, false);

    private Sizing() {}

    /** At most maxWidth dp wide. */
    public static UiModifier limitWidth(UiModifier modifier, float maxWidth) {
        return modifier.with((view, composer, applied) -> {
            // Only UiLayout views get the limit and other views are left as they are, while the
            // toolkit limits any layout.
            if (view instanceof UiLayout) ((UiLayout) view).maxWidth = composer.px(maxWidth);
        });
    }

    /** At most maxHeight dp tall (an infinite height sets no limit); mask bit 0: no minimum given. */
    public static UiModifier limitHeight(UiModifier modifier, float maxHeight, int mask) {
        return modifier.with((view, composer, applied) -> {
            if (view instanceof UiLayout && !Float.isInfinite(maxHeight)) ((UiLayout) view).maxHeight = composer.px(maxHeight);
        });
    }

    public static UiModifier fixedHeight(UiModifier modifier, float height) {
        return modifier.with((view, composer, applied) -> UiModifier.size(view, 0, composer.px(height)));
    }

    public static UiModifier size(UiModifier modifier, float size) {
        return modifier.with((view, composer, applied) -> UiModifier.size(view, composer.px(size), composer.px(size)));
    }
}
