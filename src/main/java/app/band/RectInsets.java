/*
 * Exposes a Rect as insets: each side getter returns the matching field of the current rect and
 * ignores density and layout direction. The rect lives in a StateHolder, so setRect swaps it and
 * later reads see the new value. The name is used only for the hash and the text form.
 */
package app.band;

import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

import java.util.Objects;

public final class RectInsets implements Insets {
    public final String name;
    /**
     * Holds the rect that getRect reads and setRect replaces.
     */
    public final StateHolder<Rect> rectHolder;

    public RectInsets(Rect rect, String name) {
        this.name = name;
        this.rectHolder = new StateHolder<>(rect);
    }

    @Override // app.band.Insets
    public final int getLeft(Density density, LayoutDirection layoutDirection) {
        return getRect().left;
    }

    @Override // app.band.Insets
    public final int getTop(Density density) {
        return getRect().top;
    }

    @Override // app.band.Insets
    public final int getRight(Density density, LayoutDirection layoutDirection) {
        return getRect().right;
    }

    @Override // app.band.Insets
    public final int getBottom(Density density) {
        return getRect().bottom;
    }

    public final Rect getRect() {
        return (Rect) this.rectHolder.getValue();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Equality compares only the current rects and ignores the name. Two instances with the
        // same name but different rects are unequal.
        return (obj instanceof RectInsets) && Objects.equals(getRect(), ((RectInsets) obj).getRect());
    }

    public final void setRect(Rect rect) {
        this.rectHolder.setValue(rect);
    }

    @Override
    public final int hashCode() {
        // Hashes the name only, so the hash stays the same when setRect changes the rect.
        return this.name.hashCode();
    }

    @Override
    public final String toString() {
        // Produces text such as "bars(left=0, top=24, right=0, bottom=0)" from the rect as it is
        // at the moment of the call.
        StringBuilder builder = new StringBuilder(this.name);
        builder.append("(left=");
        builder.append(getRect().left);
        builder.append(", top=");
        builder.append(getRect().top);
        builder.append(", right=");
        builder.append(getRect().right);
        builder.append(", bottom=");
        builder.append(getRect().bottom);
        builder.append(')');
        return builder.toString();
    }
}
