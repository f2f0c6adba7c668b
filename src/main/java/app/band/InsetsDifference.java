/*
 * Gives insets in which each side is the first operand's side minus the second's, floored at zero.
 * The operands are only asked for their sides when a getter runs, so a later change in either one
 * shows up in the next result. Equality, hash and text use both operands, in order.
 */
package app.band;

import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

import java.util.Objects;

public final class InsetsDifference implements Insets {
    public final Insets first;
    public final Insets second;

    /**
     * baseInsets is the value subtracted from and insets is the amount taken away; swapping them
     * changes every side.
     */
    public InsetsDifference(Insets baseInsets, Insets insets) {
        this.first = baseInsets;
        this.second = insets;
    }

    @Override // app.band.Insets
    public final int getLeft(Density density, LayoutDirection layoutDirection) {
        // Example: first gives 24 and second gives 32, so 24 - 32 = -8 and the method returns 0;
        // with 40 and 32 it returns 8. The other three sides follow the same rule.
        int leftInsets = this.first.getLeft(density, layoutDirection) - this.second.getLeft(density, layoutDirection);
        if (leftInsets < 0) {
            return 0;
        }
        return leftInsets;
    }

    @Override // app.band.Insets
    public final int getTop(Density density) {
        int topInsets = this.first.getTop(density) - this.second.getTop(density);
        if (topInsets < 0) {
            return 0;
        }
        return topInsets;
    }

    @Override // app.band.Insets
    public final int getRight(Density density, LayoutDirection layoutDirection) {
        int rightInsets = this.first.getRight(density, layoutDirection) - this.second.getRight(density, layoutDirection);
        if (rightInsets < 0) {
            return 0;
        }
        return rightInsets;
    }

    @Override // app.band.Insets
    public final int getBottom(Density density) {
        int bottomInsets = this.first.getBottom(density) - this.second.getBottom(density);
        if (bottomInsets < 0) {
            return 0;
        }
        return bottomInsets;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InsetsDifference)) {
            return false;
        }
        InsetsDifference insets = (InsetsDifference) obj;
        return Objects.equals(insets.first, this.first) && Objects.equals(insets.second, this.second);
    }

    @Override
    public final int hashCode() {
        // Mixes first times 31 with second, so two differences with the operands swapped usually
        // hash differently, as they compare unequal.
        return this.second.hashCode() + (this.first.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "(" + this.first + " - " + this.second + ")";
    }
}
