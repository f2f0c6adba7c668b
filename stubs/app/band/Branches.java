// Stands in for the compiler's no-branch-matched error.
package app.band;

public final class Branches {
    private Branches() {}

    public static void unreachable() {
        throw new kotlin.NoWhenBranchMatchedException();
    }
}
