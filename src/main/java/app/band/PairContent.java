package app.band;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Variant 1, the card shown while there are no notes (first: editor open, second: the note being
 * edited); variant 2, the busy panel (first: what the app is doing, second: on which note).
 */
public final class PairContent implements Function2<Object, Object, Object> {
    public final MutableValue first;
    public final MutableValue second;
    public final byte variant;

    public PairContent(MutableValue first, MutableValue second, byte variant) {
        this.first = first;
        this.second = second;
        this.variant = variant;
    }

    @Override
    public Object invoke(Object composerObject, Object changed) {
        UiComposer composer = (UiComposer) composerObject;
        ColorSet colors = Theme.colors(composer);
        TypographySet type = Theme.typography(composer);
        if (variant == 1) {
            Layouts.column(composer, Paddings.paddingAll(Sizing.FULL_WIDTH, 20f), 10f, () -> {
                Texts.text("No notes yet", null, colors.textColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, type.headerStyle, composer,
                        0, 0, 131066);
                Texts.text("Write a note and give it a reminder to buzz your band.", null, colors.mutedColor, 0L, null, 0L, null, 0L,
                        0, false, 0, 0, type.bodyStyle, composer, 0, 0, 131066);
                Widgets.tonalButton(new NewNoteAction(first, second, (byte) 3), null, true, null, null, null, null,
                        Composables.label("Write a note"), composer, 0, 0x1FA);
            });
        } else {
            Layouts.column(composer, Paddings.paddingAxes(Sizing.FULL_WIDTH, 0f, 8f, 1), 2f, () -> {
                Texts.text((String) first.getValue(), null, colors.accentColor, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                        type.bodyStyle, composer, 0, 0, 131066);
                Texts.text((String) second.getValue(), null, colors.mutedColor, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                        type.captionStyle, composer, 0, 0, 131066);
            });
        }
        return Unit.INSTANCE;
    }
}
