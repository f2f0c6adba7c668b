// Stands in for the UI toolkit's density: px to dp.
package app.band;

public final class DensityScope {
    public final float density;

    public DensityScope(float density) {
        this.density = density;
    }

    public float toDp(int px) {
        return px / density;
    }
}
