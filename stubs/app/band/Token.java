// Stands in for the UI toolkit's marker objects (the composer's empty slot, arrangements).
package app.band;

public class Token {
    final String name;

    public Token(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
