// Stands in for the UI toolkit's mutable state: setting a new value composes the screen again.
package app.band;

public final class MutableValue implements ValueState {
    private volatile Object value;

    public MutableValue(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        if (java.util.Objects.equals(this.value, value)) return;
        this.value = value;
        UiComposer.stateChanged();
    }
}
