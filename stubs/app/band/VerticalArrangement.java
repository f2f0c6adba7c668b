// Stands in for the UI toolkit's vertical arrangement type.
package app.band;

public final class VerticalArrangement extends Token {
    VerticalArrangement(String name) {
        super(name);
    }
}
