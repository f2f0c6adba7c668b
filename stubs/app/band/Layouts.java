// Stands in for the UI toolkit's Column and Row (which the compiled screens inline): a node with a policy and a modifier around content.
package app.band;

public final class Layouts {
    private Layouts() {}

    public static void column(UiComposer composer, UiModifier modifier, float spacing, Runnable content) {
        node(composer, ColumnLayout.measurePolicy(new SpacedArrangement(spacing, new SpacingAlignment((byte) 0)),
                Alignments.HORIZONTAL_START, composer, 0), modifier, content);
    }

    public static void row(UiComposer composer, UiModifier modifier, float spacing, Runnable content) {
        node(composer, RowLayout.measurePolicy(new SpacedArrangement(spacing, new SpacingAlignment((byte) 0)),
                Alignments.VERTICAL_CENTER, composer, 0), modifier, content);
    }

    private static void node(UiComposer composer, LayoutPolicy policy, UiModifier modifier, Runnable content) {
        composer.startNode();
        composer.createNode(NodeSetters.FACTORY);
        Updates.set(policy, NodeSetters.SET_POLICY, composer);
        Updates.set(modifier, NodeSetters.SET_MODIFIER, composer);
        content.run();
        composer.end(true);
    }
}
