// Stands in for the UI toolkit's card: a column on a rounded background, its content in the matching content colour.
package app.band;

import android.widget.LinearLayout;

import java.util.Map;

public final class Cards {
    private Cards() {}

    /** (modifier, shape, color, contentColor, tonalElevation, shadowElevation, border, content); mask bit 3: content colour for color. */
    public static void card(UiModifier modifier, RoundedShape shape, long color, long contentColor, float tonalElevation,
                            float shadowElevation, Object border, ComposableBlock content, UiComposer composer, int changed, int mask) {
        // tonalElevation, shadowElevation and border go unused here; the toolkit's card draws its
        // shadow and border from them.
        UiLayout card = new UiLayout(composer.context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(shape.background(composer, (int) color, 0));
        card.setClipToOutline(true);
        composer.open(card, (mask & 1) != 0 ? null : modifier);
        long onColor = (mask & 8) != 0 ? ColorUtil.contentColorFor(color, composer) : contentColor;
        composer.provide(Map.of(Theme.CONTENT_COLOR, onColor), () -> content.compose(ContentScope.INSTANCE, null, composer));
        composer.end(true);
    }
}
