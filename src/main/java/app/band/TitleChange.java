package app.band;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The title field's text changed: keep it, and clear the title's error. */
public final class TitleChange implements Function1<Object, Object> {
    public final MutableValue titleState;
    public final MutableValue errorState;
    public final byte variant;

    public TitleChange(MutableValue titleState, MutableValue errorState, byte variant) {
        this.titleState = titleState;
        this.errorState = errorState;
        this.variant = variant;
    }

    @Override
    public Object invoke(Object text) {
        titleState.setValue(text);
        errorState.setValue(null);
        return Unit.INSTANCE;
    }
}
