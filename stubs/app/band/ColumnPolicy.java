// Stands in for the UI toolkit's column measure policy: a vertical LinearLayout.
package app.band;

import android.widget.LinearLayout;

public final class ColumnPolicy extends LayoutPolicy {
    ColumnPolicy(Token arrangement, AxisAlignment alignment) {
        super(arrangement, alignment, LinearLayout.VERTICAL);
    }
}
