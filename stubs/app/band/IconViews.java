// Stands in for the UI toolkit's icon: an ImageView tinted with the given colour.
package app.band;

import android.widget.ImageView;

public final class IconViews {
    private IconViews() {}

    public static void icon(VectorImage image, String contentDescription, UiModifier modifier, long tint, UiComposer composer,
                            int changed, int mask) {
        ImageView view = new ImageView(composer.context);
        view.setImageResource(image.drawable);
        view.setColorFilter((int) tint);
        view.setContentDescription(contentDescription);
        composer.add(view, modifier);
    }
}
