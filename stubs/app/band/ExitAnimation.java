// Stands in for the UI toolkit's exit transition; the stand-in removes content at once.
package app.band;

public final class ExitAnimation {
    final String name;

    ExitAnimation(String name) {
        this.name = name;
    }

    public ExitAnimation plus(ExitAnimation other) {
        return new ExitAnimation(name + "+" + other.name);
    }
}
