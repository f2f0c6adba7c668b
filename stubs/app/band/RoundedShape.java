// Stands in for the UI toolkit's rounded-corner shape: a corner radius in dp, or a pill.
package app.band;

import android.graphics.drawable.GradientDrawable;

public final class RoundedShape {
    /** In dp; PILL rounds the ends fully. */
    final float radius;
    static final float PILL = 1000f;

    RoundedShape(float radius) {
        this.radius = radius;
    }

    /** A background of this shape in color (ARGB), with an optional outline. */
    GradientDrawable background(UiComposer composer, int color, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(composer.px(radius));
        drawable.setColor(color);
        if (strokeColor != 0) drawable.setStroke(composer.px(1), strokeColor);
        return drawable;
    }
}
