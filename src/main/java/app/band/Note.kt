package app.band

/** One row of the fit_notes table, under its column names. */
data class Note(
    @JvmField val id: Long,
    @JvmField val title: String,
    @JvmField val content: String,
    @JvmField val notificationEnabled: Boolean,
    @JvmField val scheduleType: ScheduleType,
    /** Weekdays the reminder repeats on, bit 0 Monday to bit 6 Sunday. */
    @JvmField val reminderDays: Int,
    /** The one day a ONCE reminder fires on. */
    @JvmField val reminderDateMillis: Long?,
    @JvmField val reminderHour: Int,
    @JvmField val reminderMinute: Int,
    @JvmField val vibrationPriority: NotePriority,
    @JvmField val createdAt: Long,
    @JvmField val updatedAt: Long,
)
