// Stands in for the UI toolkit's weight modifier: the child's share of its row's free space.
package app.band;

public final class WeightModifier extends UiModifier {
    public final float weight;
    public final boolean fill;

    public WeightModifier(float weight, boolean fill) {
        // fill is never applied: the child always takes its whole share, where the toolkit lets
        // fill false take less.
        super((view, composer, applied) -> weight(view, weight));
        this.weight = weight;
        this.fill = fill;
    }
}
