// Stands in for the UI toolkit's spacer: an empty view of the modifier's size.
package app.band;

import android.view.View;

public final class Spacers {
    private Spacers() {}

    public static void spacer(UiComposer composer, UiModifier modifier) {
        composer.add(new View(composer.context), modifier);
    }
}
