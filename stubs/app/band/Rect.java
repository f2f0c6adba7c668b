// Stands in for the UI toolkit's insets value (androidx.core.graphics.Insets): four sides in pixels, equal by value.
package app.band;

public final class Rect {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Rect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Rect && ((Rect) other).left == left && ((Rect) other).top == top
                && ((Rect) other).right == right && ((Rect) other).bottom == bottom;
    }

    @Override
    public int hashCode() {
        return ((left * 31 + top) * 31 + right) * 31 + bottom;
    }
}
