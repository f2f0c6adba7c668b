package app.band;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

/**
 * One note's page: its title, text and reminder, and its own actions: the reminder on or off
 * (through the action sink), edit (opens the editor on it) and delete (the page callback). The
 * buttons wait while the app is busy.
 */
public final class NotePageContent implements Function4<Object, Object, Object, Object, Object> {
    static final String[] DAYS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    public final boolean active;
    public final Function1<Object, Object> pageCallback;
    public final ActionSink actionSink;
    public final MutableValue editorOpen;
    public final MutableValue editingNote;

    /** The page needs none of the scope, page events, the editor's option states and the busy message it is handed. */
    public NotePageContent(boolean active, ScopeHandle scopeHandle, EventSink eventSink, Function1<Object, Object> pageCallback,
                           ActionSink actionSink, MutableValue firstOption, MutableValue secondOption, MutableValue thirdOption,
                           MutableValue busyMessage, MutableValue editorOpen, MutableValue editingNote, MutableValue fourthOption) {
        this.active = active;
        this.pageCallback = pageCallback;
        this.actionSink = actionSink;
        this.editorOpen = editorOpen;
        this.editingNote = editingNote;
    }

    @Override
    public Object invoke(Object scope, Object noteObject, Object composerObject, Object changed) {
        Note note = (Note) noteObject;
        UiComposer composer = (UiComposer) composerObject;
        ColorSet colors = Theme.colors(composer);
        TypographySet type = Theme.typography(composer);
        Function3<Object, Object, Object, Object> page = (cardScope, c, flags) -> {
            Layouts.column(composer, Paddings.paddingAll(Sizing.FULL_WIDTH, 18f), 8f, () -> {
                Texts.text(note.title, null, colors.textColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, type.headerStyle, composer,
                        0, 0, 131066);
                if (!note.content.isEmpty()) {
                    Texts.text(note.content, null, colors.textColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, type.bodyStyle, composer,
                            0, 0, 131066);
                }
                Texts.text(summary(note), null, colors.mutedColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, type.captionStyle,
                        composer, 0, 0, 131066);
                Layouts.row(composer, Sizing.FULL_WIDTH, 8f, () -> {
                    Widgets.tonalButton(() -> {
                        actionSink.switchReminder(note, !note.notificationEnabled);
                        return Unit.INSTANCE;
                    }, new WeightModifier(1f, true), !active, null, null, null, null,
                            Composables.label(note.notificationEnabled ? "Reminder off" : "Reminder on"), composer, 0, 0x1F8);
                    Widgets.outlinedButton(() -> {
                        editingNote.setValue(note);
                        editorOpen.setValue(true);
                        return Unit.INSTANCE;
                    }, new WeightModifier(1f, true), !active, null, null, null, null, Composables.label("Edit"), composer, 0, 0x1F8);
                    Widgets.outlinedButton(() -> {
                        pageCallback.invoke(note);
                        return Unit.INSTANCE;
                    }, new WeightModifier(1f, true), !active, null, null, null, null, Composables.label("Delete"), composer, 0, 0x1F8);
                });
            });
            return Unit.INSTANCE;
        };
        Cards.card(null, Theme.shapes(composer).cardShape, colors.cardColor, 0L, 0f, 0f, null, Lambdas.remembered(0, page, composer),
                composer, 0, 0x79);
        return Unit.INSTANCE;
    }

    /** "Reminder on · Mon, Wed at 08:30 · high buzz", or "Reminder off". */
    static String summary(Note note) {
        if (!note.notificationEnabled) return "Reminder off";
        String when;
        if (note.scheduleType == ScheduleType.ONCE) {
            when = note.reminderDateMillis == null ? "once"
                    : "on " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(note.reminderDateMillis));
        } else if ((note.reminderDays & 127) == 127) {
            when = "every day";
        } else {
            StringBuilder days = new StringBuilder();
            for (int day = 0; day < 7; day++) {
                if ((note.reminderDays & (1 << day)) == 0) continue;
                if (days.length() > 0) days.append(", ");
                days.append(DAYS[day]);
            }
            when = days.length() == 0 ? "no days" : days.toString();
        }
        return String.format(Locale.getDefault(), "Reminder on \u00b7 %s at %02d:%02d \u00b7 %s buzz", when, note.reminderHour,
                note.reminderMinute, note.vibrationPriority.name().toLowerCase(Locale.ROOT));
    }
}
