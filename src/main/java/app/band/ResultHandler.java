package app.band;

/** Receives the editor's values on save: the start stores them and arms the reminder. */
public interface ResultHandler {
    void save(String title, String content, boolean hasReminder, ScheduleType scheduleType, int reminderDays, Long reminderDateMillis,
              int reminderHour, int reminderMinute, NotePriority priority);
}
