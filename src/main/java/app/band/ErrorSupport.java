package app.band;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Under the title field: its error while there is one, else how much of the 80 characters is used. */
public final class ErrorSupport implements Function2<Object, Object, Object> {
    public final MutableValue errorState;
    public final MutableValue titleState;
    public final byte variant;

    public ErrorSupport(MutableValue errorState, MutableValue titleState, byte variant) {
        this.errorState = errorState;
        this.titleState = titleState;
        this.variant = variant;
    }

    @Override
    public Object invoke(Object composerObject, Object changed) {
        UiComposer composer = (UiComposer) composerObject;
        String error = (String) errorState.getValue();
        if (error != null) {
            Texts.text(error, null, ((ThemeColorScheme) Theme.colors(composer)).error, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                    Theme.typography(composer).captionStyle, composer, 0, 0, 131066);
        } else {
            Texts.text(((String) titleState.getValue()).length() + " / 80", null, Theme.colors(composer).mutedColor, 0L, null, 0L,
                    null, 0L, 0, false, 0, 0, Theme.typography(composer).captionStyle, composer, 0, 0, 131066);
        }
        return Unit.INSTANCE;
    }
}
