// Stands in for the UI toolkit's row measure policy: a horizontal LinearLayout.
package app.band;

import android.widget.LinearLayout;

public final class RowPolicy extends LayoutPolicy {
    RowPolicy(Token arrangement, AxisAlignment alignment) {
        super(arrangement, alignment, LinearLayout.HORIZONTAL);
    }
}
