// Stands in for the UI toolkit's alignments.
package app.band;

import android.view.Gravity;

public final class Alignments {
    public static final AxisAlignment HORIZONTAL_START = new AxisAlignment(Gravity.START);
    public static final AxisAlignment HORIZONTAL_CENTER = new AxisAlignment(Gravity.CENTER_HORIZONTAL);
    public static final AxisAlignment VERTICAL_TOP = new AxisAlignment(Gravity.TOP);
    public static final AxisAlignment VERTICAL_CENTER = new AxisAlignment(Gravity.CENTER_VERTICAL);
    /** The bottom end corner of a box. */
    public static final BoxAlignment CORNER = new BoxAlignment(Gravity.BOTTOM | Gravity.END);

    private Alignments() {}
}
