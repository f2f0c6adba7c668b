package app.band;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** A field's text changed: keep it. */
public final class TextChange implements Function1<Object, Object> {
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
