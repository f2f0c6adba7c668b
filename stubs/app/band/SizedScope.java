// Stands in for the UI toolkit's box-with-constraints scope: the density and the box's constraints.
package app.band;

public final class SizedScope {
    public final DensityScope density;
    /** See ConstraintsUtil. */
    public final long constraints;

    public SizedScope(DensityScope density, long constraints) {
        this.density = density;
        this.constraints = constraints;
    }
}
