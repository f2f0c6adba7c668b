// Stands in for the UI toolkit's fill-max-width / fill-max-size modifier.
package app.band;

import android.view.ViewGroup;

public final class FillModifier extends UiModifier {
    FillModifier(boolean width, boolean height) {
        super((view, composer, applied) -> size(view, width ? ViewGroup.LayoutParams.MATCH_PARENT : 0,
                height ? ViewGroup.LayoutParams.MATCH_PARENT : 0));
    }
}
