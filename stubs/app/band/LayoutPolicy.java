// Part of the UI toolkit stand-in: a column's or row's measure policy, applied to its LinearLayout.
package app.band;

import android.view.Gravity;
import android.widget.LinearLayout;

abstract class LayoutPolicy {
    final Token arrangement;
    final AxisAlignment alignment;
    final int orientation;

    LayoutPolicy(Token arrangement, AxisAlignment alignment, int orientation) {
        this.arrangement = arrangement;
        this.alignment = alignment;
        this.orientation = orientation;
    }

    void applyTo(UiLayout node, UiComposer composer) {
        node.setOrientation(orientation);
        int mainAxis = orientation == LinearLayout.VERTICAL ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL;
        node.setGravity(alignment.gravity | (arrangement == Arrangements.CENTER ? mainAxis : 0));
        node.spacing = arrangement instanceof SpacedArrangement ? composer.px(((SpacedArrangement) arrangement).space) : 0;
        node.spaceBetween = arrangement == Arrangements.rowArrangement;
    }
}
