// Stands in for the UI toolkit's text style: size, weight, letter spacing and line height.
package app.band;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public final class TextStyle {
    public final long color;
    /** In sp, packed by TextUnits; 0 for unspecified. */
    public final long fontSize;
    public final TypeFamily weight;
    public final long letterSpacing;
    public final long lineHeight;

    /** The call leaves out some of the toolkit's parameters; mask bits are its positions: 0 color, 7 letterSpacing. */
    public TextStyle(long color, long fontSize, TypeFamily weight, long letterSpacing, int textAlign, long lineHeight, int mask) {
        // textAlign is dropped here. The toolkit's style keeps it and aligns the paragraph by it.
        this.color = (mask & 1) != 0 ? 0L : color;
        this.fontSize = fontSize;
        this.weight = weight;
        this.letterSpacing = (mask & (1 << 7)) != 0 ? 0L : letterSpacing;
        this.lineHeight = lineHeight;
    }

    void applyTo(TextView view) {
        float size = TextUnits.value(fontSize);
        if (size > 0) view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        if (weight != null) view.setTypeface(Typeface.create(Typeface.DEFAULT, weight.weight, false));
        if (size > 0) view.setLetterSpacing(TextUnits.value(letterSpacing) / size);
        float line = TextUnits.value(lineHeight);
        if (line > 0) {
            view.setLineHeight(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, line,
                    view.getResources().getDisplayMetrics())));
        }
        if (color != 0L) view.setTextColor((int) color);
    }
}
