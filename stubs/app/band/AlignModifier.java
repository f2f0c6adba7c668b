// Stands in for the UI toolkit's align modifier: where a child sits in its box.
package app.band;

public final class AlignModifier extends UiModifier {
    public final BoxAlignment alignment;

    public AlignModifier(BoxAlignment alignment) {
        super((view, composer, applied) -> gravity(view, alignment.gravity));
        this.alignment = alignment;
    }
}
