// Stands in for the UI toolkit's alignment along one axis, as a view gravity.
package app.band;

public final class AxisAlignment {
    final int gravity;

    AxisAlignment(int gravity) {
        this.gravity = gravity;
    }
}
