package app.band;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/** The save button's label: what it will do with the note. */
public final class SaveLabel implements Function3<Object, Object, Object, Object> {
    public final Note note;
    public final byte variant;

    public SaveLabel(Note note, byte variant) {
        this.note = note;
        this.variant = variant;
    }

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        Texts.text(note == null ? "Save note" : "Save changes", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
                (UiComposer) composer, 0, 0, 0x3FFFE);
        return Unit.INSTANCE;
    }
}
