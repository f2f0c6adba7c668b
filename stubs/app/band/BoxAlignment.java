// Stands in for the UI toolkit's alignment inside a box, as a view gravity.
package app.band;

public final class BoxAlignment {
    final int gravity;

    BoxAlignment(int gravity) {
        this.gravity = gravity;
    }
}
