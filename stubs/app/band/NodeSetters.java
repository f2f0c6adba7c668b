// Stands in for the UI toolkit's layout-node constructor and property setters: a node is a LinearLayout (UiLayout).
package app.band;

public final class NodeSetters {
    public static final NodeFactory FACTORY = UiLayout::new;
    /** A column or row policy gives the node its orientation, alignment and spacing. */
    public static final NodeSetter SET_POLICY = (node, value, composer) -> ((LayoutPolicy) value).applyTo((UiLayout) node, composer);
    /** Locals and key hashes are read from the composer while composing; the node keeps none. */
    public static final NodeSetter SET_LOCALS = (node, value, composer) -> { };
    public static final NodeSetter SET_HASH = (node, value, composer) -> { };
    public static final HashApplier APPLY_HASH = (node, composer) -> { };
    public static final NodeSetter SET_MODIFIER = (node, value, composer) -> ((UiModifier) value).applyTo(node, composer);

    private NodeSetters() {}
}
