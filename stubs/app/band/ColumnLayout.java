// Stands in for the UI toolkit's column layout: its measure policy from an arrangement and an alignment.
package app.band;

public final class ColumnLayout {
    private ColumnLayout() {}

    public static ColumnPolicy measurePolicy(Token verticalArrangement, AxisAlignment horizontalAlignment, UiComposer composer, int changed) {
        return new ColumnPolicy(verticalArrangement, horizontalAlignment);
    }
}
