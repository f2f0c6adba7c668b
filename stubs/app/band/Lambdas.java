// Stands in for the UI toolkit's remembered composable lambdas.
package app.band;

public final class Lambdas {
    private Lambdas() {}

    public static ComposableBlock remembered(int key, Object block, UiComposer composer) {
        // This makes a new block on every call and ignores key and composer, while the toolkit
        // remembers one block and reuses it.
        return new ComposableBlock(block);
    }
}
