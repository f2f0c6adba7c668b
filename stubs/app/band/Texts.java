// Stands in for the UI toolkit's text: a TextView in the style's size and the given or current colour.
package app.band;

import android.text.TextUtils;
import android.widget.TextView;

public final class Texts {
    private Texts() {}

    /**
     * The call leaves out some of the toolkit's parameters; mask bits are the toolkit's own
     * positions: 1 modifier, 2 color, 12 overflow, 14 maxLines, 17 style.
     */
    public static void text(String text, UiModifier modifier, long color, long fontSize, Object fontStyle, long fontWeight,
                            Object fontFamily, long letterSpacing, int overflow, boolean softWrap, int maxLines, int minLines,
                            TextStyle style, UiComposer composer, int changed, int changed1, int mask) {
        // Inside a button's or a field's label the text becomes that label.
        if (composer.takeText(text)) return;
        TextView view = new TextView(composer.context);
        view.setText(text);
        // fontSize, fontWeight, letterSpacing, softWrap and minLines are ignored here. The toolkit
        // merges them over the style.
        TextStyle shown = (mask & (1 << 17)) != 0 ? Theme.textStyle(composer) : style;
        shown.applyTo(view);
        view.setTextColor((int) ((mask & (1 << 2)) != 0 ? Theme.contentColor(composer) : color));
        if ((mask & (1 << 14)) == 0) view.setMaxLines(maxLines);
        if ((mask & (1 << 12)) == 0 && overflow == 2) view.setEllipsize(TextUtils.TruncateAt.END);
        composer.add(view, (mask & 2) != 0 ? null : modifier);
    }
}
