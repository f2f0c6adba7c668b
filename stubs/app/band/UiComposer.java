// Stands in for the UI toolkit's composer (being written: only what other parts call yet).
package app.band;

public final class UiComposer {
    /** A state holder changed: the screen composes again. */
    public static void stateChanged() {
    }
}
