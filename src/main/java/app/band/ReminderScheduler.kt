package app.band

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.zenbevo.fitnotes.notifications.NoteReminderReceiver
import java.util.Calendar

/**
 * Arms each note's next reminder with AlarmManager, as a broadcast to NoteReminderReceiver, in the
 * device's time zone.
 */
object ReminderScheduler {
    const val ACTION_NOTE_REMINDER = "com.example.fitnotes.ACTION_NOTE_REMINDER"
    const val EXTRA_NOTE_ID = "extra_note_id"

    /**
     * Arms the note's next reminder, replacing any armed before. A note switched off, or with no
     * time left, has its alarm cancelled; false then.
     */
    @JvmStatic
    fun schedule(context: Context, note: Note): Boolean {
        val next = if (note.notificationEnabled) nextTrigger(note, System.currentTimeMillis()) else null
        if (next == null) {
            cancel(context, note.id)
            return false
        }
        val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val operation = operation(context, note.id)
        // Exact alarms need the user's consent from API 31; without it the nearest allowed is an
        // inexact alarm that may come a little late.
        if (Build.VERSION.SDK_INT < 31 || alarms.canScheduleExactAlarms()) {
            alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next, operation)
        } else {
            alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next, operation)
        }
        return true
    }

    /** Cancels the alarm of a note switched off or removed. */
    @JvmStatic
    fun cancel(context: Context, noteId: Long) {
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(operation(context, noteId))
    }

    /** Re-arms every enabled note, after boot, a time or time-zone change or an update. */
    @JvmStatic
    fun rescheduleAll(context: Context) {
        val database = NotesDatabaseHelper(context)
        for (note in database.enabledNotes) armNext(context, database, note as Note)
    }

    /** Arms the note's next reminder; a one-time note whose time has passed is switched off. */
    @JvmStatic
    fun armNext(context: Context, database: NotesDatabaseHelper, note: Note) {
        if (!schedule(context, note) && note.scheduleType == ScheduleType.ONCE) {
            database.disableNotification(note.id)
        }
    }

    /**
     * The first reminder time after now: a DAILY note's next hour and minute on a weekday of its
     * mask, a ONCE note's hour and minute on its day. Null when there is none.
     */
    @JvmStatic
    fun nextTrigger(note: Note, now: Long): Long? {
        val at = Calendar.getInstance()
        at.timeInMillis = if (note.scheduleType == ScheduleType.ONCE) note.reminderDateMillis ?: return null else now
        at.set(Calendar.HOUR_OF_DAY, note.reminderHour)
        at.set(Calendar.MINUTE, note.reminderMinute)
        at.set(Calendar.SECOND, 0)
        at.set(Calendar.MILLISECOND, 0)
        if (note.scheduleType == ScheduleType.ONCE) return at.timeInMillis.takeIf { it > now }
        // Today and the next seven days: today's time may have passed, and next week's same day
        // may be the only one in the mask.
        repeat(8) {
            // Calendar counts Sunday 1 to Saturday 7; the mask has Monday at bit 0, Sunday at bit 6.
            val bit = (at.get(Calendar.DAY_OF_WEEK) + 5) % 7
            if (at.timeInMillis > now && note.reminderDays and (1 shl bit) != 0) return at.timeInMillis
            at.add(Calendar.DAY_OF_MONTH, 1)
        }
        return null
    }

    private fun operation(context: Context, noteId: Long): PendingIntent {
        val intent = Intent(context, NoteReminderReceiver::class.java)
            .setAction(ACTION_NOTE_REMINDER)
            .putExtra(EXTRA_NOTE_ID, noteId)
        // The request code tells one note's alarm from another's; extras do not.
        return PendingIntent.getBroadcast(
            context,
            noteId.toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }
}
