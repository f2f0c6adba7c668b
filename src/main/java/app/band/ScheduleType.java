package app.band;

import java.util.List;

/** How a note's reminder repeats; key is what the schedule_type column stores. */
public enum ScheduleType {
    /** Every week on the weekdays of the reminder_days mask. */
    DAILY("daily"),
    /** Once, on the day of reminder_date_millis. */
    ONCE("once");

    public static final List<ScheduleType> ENTRIES = List.of(values());

    public final String key;

    ScheduleType(String key) {
        this.key = key;
    }
}
