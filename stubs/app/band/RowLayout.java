// Stands in for the UI toolkit's row layout: its measure policy from an arrangement and an alignment.
package app.band;

public final class RowLayout {
    private RowLayout() {}

    public static RowPolicy measurePolicy(Token horizontalArrangement, AxisAlignment verticalAlignment, UiComposer composer, int changed) {
        return new RowPolicy(horizontalArrangement, verticalAlignment);
    }
}
