package app.band;

import kotlin.Unit;

/** New note: opens the editor on an empty note. */
public final class NewNoteAction implements Action {
    public final MutableValue editorOpen;
    public final MutableValue editingNote;
    public final byte variant;

    public NewNoteAction(MutableValue editorOpen, MutableValue editingNote, byte variant) {
        this.editorOpen = editorOpen;
        this.editingNote = editingNote;
        this.variant = variant;
    }

    @Override
    public Unit invoke() {
        editingNote.setValue(null);
        editorOpen.setValue(true);
        return Unit.INSTANCE;
    }
}
