// Stands in for the UI toolkit's enter transition; the stand-in shows content at once.
package app.band;

public final class EnterAnimation {
    final String name;

    EnterAnimation(String name) {
        this.name = name;
    }

    public EnterAnimation plus(EnterAnimation other) {
        return new EnterAnimation(name + "+" + other.name);
    }
}
