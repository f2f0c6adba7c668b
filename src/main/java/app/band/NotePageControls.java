package app.band;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Previous and next under the note page, with "Note 2 of 5" between them; the direction tells the page which way it moves. */
public final class NotePageControls implements Function2<Object, Object, Object> {
    public final MutableValue position;
    public final MutableValue count;
    public final EventSink eventSink;
    public final boolean active;
    public final StateHolder direction;

    /** The scope it is handed is the overview's; paging needs none. */
    public NotePageControls(MutableValue position, MutableValue count, ScopeHandle scopeHandle, EventSink eventSink, boolean active,
                            StateHolder direction) {
        this.position = position;
        this.count = count;
        this.eventSink = eventSink;
        this.active = active;
        this.direction = direction;
    }

    @Override
    public Object invoke(Object composerObject, Object changed) {
        UiComposer composer = (UiComposer) composerObject;
        int at = (Integer) position.getValue();
        int total = (Integer) count.getValue();
        Layouts.row(composer, Paddings.paddingAll(Sizing.FULL_WIDTH, 8f), 8f, () -> {
            Widgets.outlinedButton(() -> page(at - 1, -1), null, !active && at > 0, null, null, null, null,
                    Composables.label("Previous"), composer, 0, 0x1FA);
            Texts.text("Note " + (at + 1) + " of " + total, new WeightModifier(1f, true), Theme.colors(composer).mutedColor, 0L, null,
                    0L, null, 0L, 0, false, 0, 0, Theme.typography(composer).captionStyle, composer, 0, 0, 131064);
            Widgets.outlinedButton(() -> page(at + 1, 1), null, !active && at < total - 1, null, null, null, null,
                    Composables.label("Next"), composer, 0, 0x1FA);
        });
        return Unit.INSTANCE;
    }

    private Unit page(int to, int way) {
        direction.setValue(way);
        eventSink.showPage(to);
        return Unit.INSTANCE;
    }
}
