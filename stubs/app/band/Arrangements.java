// Stands in for the UI toolkit's arrangements: where a column's or row's children sit along it.
package app.band;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

public final class Arrangements {
    public static final VerticalArrangement TOP = new VerticalArrangement("Top");
    public static final Token CENTER = new Token("Center");
    /** Children at both ends, free space between them. */
    public static final Token rowArrangement = new Token("SpaceBetween");

    private Arrangements() {}

    static int spacingOf(LinearLayout layout) {
        return layout instanceof UiLayout ? ((UiLayout) layout).spacing : 0;
    }

    /** Once a node's children are in: SpaceBetween puts equal stretching space between them. */
    static void finish(LinearLayout layout, UiComposer composer) {
        if (!(layout instanceof UiLayout) || !((UiLayout) layout).spaceBetween) return;
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            if (((LinearLayout.LayoutParams) layout.getChildAt(i).getLayoutParams()).weight > 0) return;
        }
        for (int i = count - 1; i > 0; i--) {
            View space = new Space(layout.getContext());
            layout.addView(space, i, new LinearLayout.LayoutParams(0, 0, 1f));
        }
    }
}
