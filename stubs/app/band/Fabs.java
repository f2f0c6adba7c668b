// Stands in for the UI toolkit's floating action button; it has no content of its own, so it says "Add".
package app.band;

import android.widget.Button;

public final class Fabs {
    private Fabs() {}

    public static void fab(Action onClick, UiModifier modifier, RoundedShape shape, long color, long contentColor, Object elevation,
                           UiComposer composer, int changed) {
        Button button = Widgets.make(composer, onClick, true, Widgets.FILLED);
        button.setBackground(shape.background(composer, (int) color, 0));
        button.setTextColor((int) contentColor);
        button.setText("Add");
        // The elevation argument is ignored and the shadow is fixed at 6 dp; the toolkit's button
        // takes its shadow from that argument.
        button.setElevation(composer.px(6));
        composer.add(button, modifier);
    }
}
