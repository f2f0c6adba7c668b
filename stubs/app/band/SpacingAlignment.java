// Stands in for the UI toolkit's alignment of spaced-out children; plain views start them at the start.
package app.band;

public final class SpacingAlignment {
    public final byte kind;

    public SpacingAlignment(byte kind) {
        this.kind = kind;
    }
}
