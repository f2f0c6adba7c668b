// Stands in for the UI toolkit's layout node class; its companion holds nothing the app reads.
package app.band;

public final class UiNode {
    public static final UiNode Companion = new UiNode();

    private UiNode() {}
}
