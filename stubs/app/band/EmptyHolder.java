// Stands in for the UI toolkit composer's empty-slot marker.
package app.band;

public final class EmptyHolder {
    /** What rememberedValue() answers for a slot that holds nothing. */
    public static final Token EMPTY = new Token("Empty");

    private EmptyHolder() {}
}
