// Stands in for the UI toolkit's window insets: the four sides, in pixels, and the modifiers that pad by them.
package app.band;

import android.os.Build;
import android.view.WindowInsets;

import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;
import androidx.compose.ui.unit.DensityKt;

public interface Insets {
    /** The keyboard's insets and the display cutout's, read from the window at each composition. */
    RectInsets BASE_INSETS = new RectInsets(new Rect(0, 0, 0, 0), "ime");
    RectInsets OVERLAY_INSETS = new RectInsets(new Rect(0, 0, 0, 0), "displayCutout");

    int getLeft(Density density, LayoutDirection layoutDirection);

    int getTop(Density density);

    int getRight(Density density, LayoutDirection layoutDirection);

    int getBottom(Density density);

    /** The status and navigation bars' insets of the composer's window (none before it is attached). */
    @SuppressWarnings("deprecation")
    static Insets systemBars(UiComposer composer) {
        WindowInsets window = composer.root().getRootWindowInsets();
        if (window == null) return new RectInsets(new Rect(0, 0, 0, 0), "systemBars");
        // The keyboard and cutout insets change only here, when the system bars are read on API 30
        // or later, and until then they stay zero. The toolkit's own keyboard and cutout insets
        // follow the window by themselves.
        if (Build.VERSION.SDK_INT >= 30) {
            android.graphics.Insets ime = window.getInsets(WindowInsets.Type.ime());
            android.graphics.Insets cutout = window.getInsets(WindowInsets.Type.displayCutout());
            BASE_INSETS.setRect(new Rect(ime.left, ime.top, ime.right, ime.bottom));
            OVERLAY_INSETS.setRect(new Rect(cutout.left, cutout.top, cutout.right, cutout.bottom));
            android.graphics.Insets bars = window.getInsets(WindowInsets.Type.systemBars());
            return new RectInsets(new Rect(bars.left, bars.top, bars.right, bars.bottom), "systemBars");
        }
        return new RectInsets(new Rect(window.getSystemWindowInsetLeft(), window.getSystemWindowInsetTop(),
                window.getSystemWindowInsetRight(), window.getSystemWindowInsetBottom()), "systemBars");
    }

    /** Pads by insets. */
    static UiModifier insetsPadding(UiModifier modifier, Insets insets) {
        return withInsets(modifier, insets);
    }

    /** Pads by what of insets the modifier has not padded by already. */
    static UiModifier withInsets(UiModifier modifier, Insets insets) {
        return modifier.with((view, composer, applied) -> {
            Insets more = new InsetsDifference(insets, applied.insets);
            Density density = DensityKt.Density(composer.density, 1f);
            applied.left += more.getLeft(density, LayoutDirection.Ltr);
            applied.top += more.getTop(density);
            applied.right += more.getRight(density, LayoutDirection.Ltr);
            applied.bottom += more.getBottom(density);
            applied.insets = new RectInsets(new Rect(
                    Math.max(applied.insets.getLeft(density, LayoutDirection.Ltr), insets.getLeft(density, LayoutDirection.Ltr)),
                    Math.max(applied.insets.getTop(density), insets.getTop(density)),
                    Math.max(applied.insets.getRight(density, LayoutDirection.Ltr), insets.getRight(density, LayoutDirection.Ltr)),
                    Math.max(applied.insets.getBottom(density), insets.getBottom(density))), "padded");
        });
    }
}
