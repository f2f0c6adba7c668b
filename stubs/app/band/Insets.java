// Stands in for the UI toolkit's window insets: the four sides, in pixels.
package app.band;

public interface Insets {
    int getLeft(Density density, LayoutDirection layoutDirection);

    int getTop(Density density);

    int getRight(Density density, LayoutDirection layoutDirection);

    int getBottom(Density density);
}
