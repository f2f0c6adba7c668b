// Stands in for the UI toolkit's node updater (set a property on the current node) and its icon button.
package app.band;

import android.widget.Button;

public final class Updates {
    private Updates() {}

    public static void set(Object value, NodeSetter setter, UiComposer composer) {
        setter.set(composer.currentNode(), value, composer);
    }

    public static void applyHash(UiComposer composer, HashApplier applier) {
        applier.apply(composer.currentNode(), composer);
    }

    /** An icon button: (onClick, modifier, enabled, colors, interactionSource, [shape,] content); bit 2 of mask: enabled by default. */
    public static void iconButton(Action onClick, UiModifier modifier, boolean enabled, Object colors, Object interactionSource,
                                  ComposableBlock content, UiComposer composer, int changed, int mask) {
        // Colors and interactionSource are ignored and content becomes text here; the toolkit's
        // icon button uses both.
        Button button = Widgets.make(composer, onClick, (mask & 4) != 0 || enabled, Widgets.TEXT);
        composer.add(button, modifier);
        button.setText(composer.textOf(content, ContentScope.INSTANCE));
    }
}
