// Stands in for the UI toolkit's padding modifiers; a set bit of a mask leaves that side at its default, 0.
package app.band;

public final class Paddings {
    private Paddings() {}

    public static UiModifier padding(UiModifier modifier, float horizontal, float vertical) {
        return paddingEdges(modifier, horizontal, vertical, horizontal, vertical, 0);
    }

    public static UiModifier paddingAll(UiModifier modifier, float all) {
        return paddingEdges(modifier, all, all, all, all, 0);
    }

    public static UiModifier paddingAxes(UiModifier modifier, float horizontal, float vertical, int mask) {
        float h = (mask & 1) != 0 ? 0f : horizontal;
        float v = (mask & 2) != 0 ? 0f : vertical;
        return paddingEdges(modifier, h, v, h, v, 0);
    }

    public static UiModifier paddingEdges(UiModifier modifier, float start, float top, float end, float bottom, int mask) {
        return modifier.with((view, composer, applied) -> {
            // Start always goes to the left and end to the right, while the toolkit swaps them in
            // a right-to-left layout.
            applied.left += (mask & 1) != 0 ? 0 : composer.px(start);
            applied.top += (mask & 2) != 0 ? 0 : composer.px(top);
            applied.right += (mask & 4) != 0 ? 0 : composer.px(end);
            applied.bottom += (mask & 8) != 0 ? 0 : composer.px(bottom);
        });
    }

    /** (horizontal, vertical) with the default one left out of the call: mask bit 0 set means value is the vertical. */
    public static PaddingSpec paddingValues(float value, int mask) {
        float horizontal = (mask & 1) != 0 ? 0f : value;
        float vertical = (mask & 2) != 0 ? 0f : value;
        return new PaddingSpec(horizontal, vertical, horizontal, vertical);
    }
}
