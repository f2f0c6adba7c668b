// Stands in for the UI toolkit's compound-key-hash update of the current node.
package app.band;

public final class UpdateHelper {
    private UpdateHelper() {}

    public static void setHash(int hash, UiComposer composer, NodeSetter setter, UiComposer applyComposer, HashApplier applier) {
        Updates.set(hash, setter, composer);
        Updates.applyHash(applyComposer, applier);
    }
}
