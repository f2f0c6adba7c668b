// Stands in for the UI toolkit's state: a value the composition reads.
package app.band;

public interface ValueState {
    Object getValue();

    void setValue(Object value);
}
