package app.band;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * The reminder's options: repeat daily on chosen weekdays or once on a date, the time, and how
 * hard the band buzzes. The date and time fields keep their text; a text that reads as a date or
 * a time sets the option.
 */
public final class OptionsBody implements Function3<Object, Object, Object, Object> {
    static final String[] DAY_LETTERS = {"M", "T", "W", "T", "F", "S", "S"};
    /** Given: value, change, modifier, label, placeholder, single line; the rest take their defaults. */
    static final int FIELD_MASK = 0x7DFF38;

    public final boolean active;
    public final MutableValue scheduleType;
    public final MutableValue reminderOn;
    public final StateHolder reminderDays;
    public final MutableValue dateText;
    public final MutableValue reminderDate;
    public final MutableValue timeText;
    public final StateHolder reminderHour;
    public final StateHolder reminderMinute;
    public final MutableValue priority;

    public OptionsBody(boolean active, MutableValue scheduleType, MutableValue reminderOn, StateHolder reminderDays,
                       MutableValue dateText, MutableValue reminderDate, MutableValue timeText, StateHolder reminderHour,
                       StateHolder reminderMinute, MutableValue priority) {
        this.active = active;
        this.scheduleType = scheduleType;
        this.reminderOn = reminderOn;
        this.reminderDays = reminderDays;
        this.dateText = dateText;
        this.reminderDate = reminderDate;
        this.timeText = timeText;
        this.reminderHour = reminderHour;
        this.reminderMinute = reminderMinute;
        this.priority = priority;
    }

    @Override
    public Object invoke(Object scope, Object composerObject, Object changed) {
        UiComposer composer = (UiComposer) composerObject;
        ColorSet colors = Theme.colors(composer);
        TypographySet type = Theme.typography(composer);
        Layouts.column(composer, Paddings.paddingAxes(Sizing.FULL_WIDTH, 4f, 0f, 2), 10f, () -> {
            if (!Boolean.TRUE.equals(reminderOn.getValue())) {
                Texts.text("The reminder is off: these apply once it is on.", null, colors.mutedColor, 0L, null, 0L, null, 0L, 0,
                        false, 0, 0, type.captionStyle, composer, 0, 0, 131066);
            }
            Texts.text("Repeat", null, colors.textColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, type.bodyStyle, composer, 0, 0,
                    131066);
            Layouts.row(composer, Sizing.FULL_WIDTH, 8f, () -> {
                for (ScheduleType schedule : ScheduleType.ENTRIES) {
                    choice(composer, schedule == ScheduleType.DAILY ? "Daily" : "Once", scheduleType.getValue() == schedule,
                            () -> scheduleType.setValue(schedule));
                }
            });
            if (scheduleType.getValue() == ScheduleType.DAILY) {
                int days = (Integer) reminderDays.getValue();
                Layouts.row(composer, Sizing.FULL_WIDTH, 4f, () -> {
                    for (int day = 0; day < 7; day++) {
                        int bit = 1 << day;
                        choice(composer, DAY_LETTERS[day], (days & bit) != 0, () -> reminderDays.setValue(days ^ bit));
                    }
                });
            } else {
                field(composer, "Date", "YYYY-MM-DD", dateText, text -> {
                    try {
                        reminderDate.setValue(LocalDate.parse(text.trim()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
                    } catch (DateTimeParseException unreadable) {
                        // stays as it was until the text reads as a date
                    }
                });
            }
            field(composer, "Time", "HH:MM", timeText, text -> {
                String[] parts = text.trim().split(":");
                if (parts.length != 2) return;
                try {
                    int hour = Integer.parseInt(parts[0]);
                    int minute = Integer.parseInt(parts[1]);
                    if (hour < 0 || hour > 23 || minute < 0 || minute > 59) return;
                    reminderHour.setValue(hour);
                    reminderMinute.setValue(minute);
                } catch (NumberFormatException unreadable) {
                    // stays as it was until the text reads as a time
                }
            });
            Texts.text("Buzz", null, colors.textColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, type.bodyStyle, composer, 0, 0, 131066);
            Layouts.row(composer, Sizing.FULL_WIDTH, 8f, () -> {
                for (NotePriority level : NotePriority.values()) {
                    String name = level.name().charAt(0) + level.name().substring(1).toLowerCase();
                    choice(composer, name, priority.getValue() == level, () -> priority.setValue(level));
                }
            });
        });
        return Unit.INSTANCE;
    }

    /** One of a row of choices: the chosen one tonal, the others outlined, sharing the row's width. */
    private void choice(UiComposer composer, String label, boolean chosen, Runnable choose) {
        Action action = () -> {
            choose.run();
            return Unit.INSTANCE;
        };
        if (chosen) {
            Widgets.tonalButton(action, new WeightModifier(1f, true), !active, null, null, null, null, Composables.label(label),
                    composer, 0, 0x1F8);
        } else {
            Widgets.outlinedButton(action, new WeightModifier(1f, true), !active, null, null, null, null, Composables.label(label),
                    composer, 0, 0x1F8);
        }
    }

    private static void field(UiComposer composer, String label, String placeholder, MutableValue text,
                              java.util.function.Consumer<String> read) {
        Function1<Object, Object> change = value -> {
            text.setValue(value);
            read.accept((String) value);
            return Unit.INSTANCE;
        };
        TextFields.outlinedField((String) text.getValue(), change, Sizing.FULL_WIDTH, false, null, Composables.label(label),
                Composables.label(placeholder), null, false, null, null, null, true, 0, 0, null, null, composer, 0, 0, FIELD_MASK);
    }
}
