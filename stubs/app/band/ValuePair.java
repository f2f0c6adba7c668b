// Stands in for kotlin.Pair under a renamed name, its two values read as fields.
package app.band;

public final class ValuePair {
    public final Object first;
    public final Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
