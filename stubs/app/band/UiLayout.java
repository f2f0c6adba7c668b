// Part of the UI toolkit stand-in: the LinearLayout every column, row, card and surface node is, with the spacing and size limits its modifiers and policy give it.
package app.band;

import android.content.Context;
import android.widget.LinearLayout;

final class UiLayout extends LinearLayout {
    /** Space between children, in px. */
    int spacing;
    /** Free space goes between the children (SpaceBetween). */
    boolean spaceBetween;
    /** Largest width and height in px, 0 for none. */
    int maxWidth;
    int maxHeight;

    UiLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(capped(widthMeasureSpec, maxWidth), capped(heightMeasureSpec, maxHeight));
    }

    private static int capped(int spec, int max) {
        if (max <= 0) return spec;
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.UNSPECIFIED) return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        return MeasureSpec.makeMeasureSpec(Math.min(size, max), mode);
    }
}
