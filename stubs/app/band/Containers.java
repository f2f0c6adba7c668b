// Stands in for the UI toolkit's surface, animated content and box-with-constraints.
package app.band;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class Containers {
    private Containers() {}

    /** A card-coloured column of the given shape whose content is in contentColor. */
    public static void surface(UiModifier modifier, RoundedShape shape, long contentColor, Object border, ComposableBlock content,
                               UiComposer composer, int changed) {
        // border goes unused, and the colour is always the theme's card colour; the toolkit's
        // surface draws the border and takes its colour as an argument.
        UiLayout surface = new UiLayout(composer.context);
        surface.setOrientation(LinearLayout.VERTICAL);
        surface.setBackground(shape.background(composer, (int) Theme.colors(composer).cardColor, 0));
        composer.open(surface, modifier);
        composer.provide(Map.of(Theme.CONTENT_COLOR, contentColor), () -> content.compose(null, null, composer));
        composer.end(true);
    }

    /** Content for target, at once; the transition spec is still asked for the transition it would run. */
    public static void animatedContent(Object target, UiModifier modifier, Function1<Object, Object> transitionSpec, Object contentAlignment,
                                       String label, Object contentKey, ComposableBlock content, UiComposer composer, int changed,
                                       int mask) {
        if (transitionSpec != null) transitionSpec.invoke(ContentScope.INSTANCE);
        UiLayout box = new UiLayout(composer.context);
        box.setOrientation(LinearLayout.VERTICAL);
        composer.open(box, (mask & 2) != 0 ? null : modifier);
        content.compose(ContentScope.INSTANCE, target, composer);
        composer.end(true);
    }

    /** A box whose content gets the box's density and constraints (largest height in px, or unbounded). */
    public static void sizedBox(UiModifier modifier, long constraints, Function3<Object, Object, Object, Object> content, UiComposer composer) {
        FrameLayout box = new FrameLayout(composer.context);
        composer.open(box, modifier);
        content.invoke(new SizedScope(new DensityScope(composer.density), constraints), composer, 0);
        composer.end(true);
    }
}
