package app.band;

import kotlin.Unit;

/** A field's text changed: keep it. */
public final class TextChange implements UnaryFunction {
    public final MutableValue state;
    public final byte variant;

    public TextChange(MutableValue state, byte variant) {
        this.state = state;
        this.variant = variant;
    }

    @Override
    public Object invoke(Object text) {
        state.setValue(text);
        return Unit.INSTANCE;
    }
}
