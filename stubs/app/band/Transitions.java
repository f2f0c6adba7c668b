// Stands in for the UI toolkit's enter and exit transitions.
package app.band;

public final class Transitions {
    private Transitions() {}

    public static EnterAnimation fadeIn(DurationSpec spec, int mask) {
        // spec is ignored: these only name a transition, while the toolkit's animate over it.
        return new EnterAnimation("fadeIn");
    }

    public static EnterAnimation fadeInWith(DurationSpec spec, int mask) {
        return new EnterAnimation("fadeIn");
    }

    public static EnterAnimation expandIn(DurationSpec spec, int mask) {
        return new EnterAnimation("expandIn");
    }

    public static ExitAnimation fadeOut(DurationSpec spec, int mask) {
        return new ExitAnimation("fadeOut");
    }

    public static ExitAnimation fadeOutWith(DurationSpec spec, int mask) {
        return new ExitAnimation("fadeOut");
    }

    public static ExitAnimation shrinkOut(DurationSpec spec, int mask) {
        return new ExitAnimation("shrinkOut");
    }
}
