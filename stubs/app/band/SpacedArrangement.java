// Stands in for the UI toolkit's spaced-by arrangement: a fixed space between children.
package app.band;

public final class SpacedArrangement extends Token {
    /** In dp. */
    public final float space;
    public final SpacingAlignment alignment;

    public SpacedArrangement(float space, SpacingAlignment alignment) {
        super("SpacedBy(" + space + ")");
        this.space = space;
        this.alignment = alignment;
    }
}
