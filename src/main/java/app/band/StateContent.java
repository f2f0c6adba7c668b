package app.band;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Under the note field: how much of the 500 characters is used. */
public final class StateContent implements Function2<Object, Object, Object> {
    public final MutableValue state;
    public final byte variant;

    public StateContent(MutableValue state, byte variant) {
        this.state = state;
        this.variant = variant;
    }

    @Override
    public Object invoke(Object composerObject, Object changed) {
        UiComposer composer = (UiComposer) composerObject;
        Texts.text(((String) state.getValue()).length() + " / 500", null, Theme.colors(composer).mutedColor, 0L, null, 0L, null, 0L,
                0, false, 0, 0, Theme.typography(composer).captionStyle, composer, 0, 0, 131066);
        return Unit.INSTANCE;
    }
}
