package app.band

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.zenbevo.fitnotes.R
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Delivers one note's reminder. NoteReminderReceiver runs it inline; FitbitAlertService and
 * FitbitAlertJobService run [deliver] through ForegroundAlertRun and AlertJobRun. The last two
 * arguments are the placeholders of a compiled suspend lambda and are not used.
 */
class ReminderWork(
    context: Context,
    private val noteId: Long,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") flags: Byte,
) : suspend (CoroutineScope) -> Unit {
    private val context = context.applicationContext

    override suspend fun invoke(scope: CoroutineScope) = deliver(context, noteId)

    companion object {
        const val CHANNEL_ID = "fitnotes_note_alerts"

        /**
         * Posts the note's reminder notification, buzzes the saved band with the note's vibration
         * priority, and arms its next reminder (a one-time note is switched off). A note removed or
         * switched off since its alarm was armed gets nothing.
         */
        suspend fun deliver(context: Context, noteId: Long) {
            val database = NotesDatabaseHelper(context)
            val note = database.getNote(noteId)
            if (note == null || !note.notificationEnabled) return

            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The same channel FitbitAlertService creates: the job and inline paths may run before
            // it ever has. Creating it again changes nothing.
            val channel = NotificationChannel(CHANNEL_ID, "Note Reminders", NotificationManager.IMPORTANCE_HIGH)
            channel.description = "Scheduled note reminders paired with Fitbit vibration alerts"
            channel.enableVibration(false)
            manager.createNotificationChannel(channel)
            // Tagged, so a note id never replaces the service's own notification id.
            manager.notify(
                "note",
                noteId.toInt(),
                Notification.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_stat_fitnotes)
                    .setContentTitle(note.title)
                    .setContentText(note.content)
                    .setAutoCancel(true)
                    .build(),
            )

            val settings = SettingsRepository(context)
            val address = settings.deviceAddress.value
            if (address != null) {
                // No link is open in the background. A failed buzz still arms the next reminder.
                runCatching {
                    BandController(context).buzz(note.vibrationPriority, address, settings.deviceName.value, false)
                }
            }
            ReminderScheduler.armNext(context, database, note)
        }
    }
}
