/*
 * Tests reminder delivery with the default time zone pinned to a fixed zone before each test and
 * restored after it. Saving arms an exact RTC_WAKEUP alarm, or a heuristic one without exact-alarm
 * access, and a boot broadcast re-arms enabled notes while switching off one-time notes already
 * past. A fired alarm starts FitbitAlertService, which buzzes the band, posts the note, stops
 * itself and arms the next time; without BLUETOOTH_CONNECT an expedited job delivers instead, and
 * if no job can be scheduled the receiver delivers inline. nextTrigger is checked across midnight,
 * against weekday masks and for one-time dates.
 */
package app.band

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.zenbevo.fitnotes.R
import com.zenbevo.fitnotes.notifications.FitbitAlertJobService
import com.zenbevo.fitnotes.notifications.FitbitAlertService
import com.zenbevo.fitnotes.notifications.NoteReminderReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val db = NotesDatabaseHelper(app)
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications = shadowOf(manager)
    private val zone = ZoneId.of("Europe/Berlin")
    /**
     * Captured when the class is built, before setZone runs, so restoreZone can put back the JVM's
     * own default.
     */
    private val savedZone = TimeZone.getDefault()

    @Before fun setZone() = TimeZone.setDefault(TimeZone.getTimeZone(zone))

    @After fun restoreZone() = TimeZone.setDefault(savedZone)

    private fun note(type: ScheduleType, days: Int, date: Long?, hour: Int, minute: Int, enabled: Boolean = true) =
        Note(0, "Stretch", "Ten minutes", enabled, type, days, date, hour, minute, NotePriority.HIGH, 1, 1)

    private fun saved(note: Note) = db.getNote(db.insertNote(note))!!

    /**
     * Turns a wall-clock time in the pinned zone into epoch milliseconds.
     */
    private fun at(day: Int, hour: Int, minute: Int) =
        LocalDateTime.of(2025, 1, day, hour, minute).atZone(zone).toInstant().toEpochMilli()

    /**
     * The next 08:30 from the real clock, today's if still ahead and otherwise tomorrow's, since
     * scheduling works from the current time.
     */
    private fun next0830(): Long {
        val today = ZonedDateTime.now(zone).withHour(8).withMinute(30).withSecond(0).withNano(0)
        return (if (today.isAfter(ZonedDateTime.now(zone))) today else today.plusDays(1)).toInstant().toEpochMilli()
    }

    private fun nextAlarmAt() = alarms.peekNextScheduledAlarm()!!.triggerAtMs

    /**
     * Reads the note id from each armed alarm's saved intent, with -1 when the extra is absent.
     */
    private fun armedIds() = alarms.scheduledAlarms.map { shadowOf(it.operation).savedIntent.getLongExtra("extra_note_id", -1) }.toSet()

    private fun reminderBroadcast(id: Long) =
        Intent(app, NoteReminderReceiver::class.java).setAction(ReminderScheduler.ACTION_NOTE_REMINDER).putExtra("extra_note_id", id)

    /** Pumps the main looper while work runs on other threads. */
    private fun await(done: () -> Boolean) {
        // Up to 2000 rounds of 5 ms, about ten seconds of real time, before the test fails.
        repeat(2000) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        fail("timed out")
    }

    private fun assertPosted(id: Long) {
        // Notifications are posted with tag "note" and the note id as an int.
        val posted = notifications.getNotification("note", id.toInt())
        assertNotNull(posted)
        assertEquals("fitnotes_note_alerts", posted.channelId)
        assertNotNull(manager.getNotificationChannel("fitnotes_note_alerts"))
        assertEquals("Stretch", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Ten minutes", posted.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(R.drawable.ic_stat_fitnotes, posted.smallIcon.resId)
    }

    @Test
    fun savingArmsTheNextTimeAndBootReArmsEnabledNotes() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val daily = saved(note(ScheduleType.DAILY, 127, null, 8, 30))
        // What saving a note does.
        assertTrue(ReminderScheduler.schedule(app, daily))
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(next0830(), alarm.triggerAtMs)
        // An exact wake-up alarm at the next 08:30.
        assertEquals(listOf(AlarmManager.RTC_WAKEUP.toLong(), ShadowAlarmManager.WINDOW_EXACT), listOf(alarm.getType().toLong(), alarm.windowLengthMs))
        assertEquals(setOf(daily.id), armedIds())

        // After a reboot no alarm is left; the receiver re-arms every enabled note.
        ReminderScheduler.cancel(app, daily.id)
        // Of these, the disabled note must stay unarmed, the past one-time note must be switched
        // off and the future one armed.
        saved(note(ScheduleType.DAILY, 127, null, 9, 0, enabled = false))
        val past = saved(note(ScheduleType.ONCE, 0, System.currentTimeMillis() - 86_400_000L * 2, 9, 0))
        val future = saved(note(ScheduleType.ONCE, 0, System.currentTimeMillis() + 86_400_000L * 2, 9, 0))
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, NoteReminderReceiver::class.java))
        // The receiver works off the main thread, so this waits until the past note is off and two
        // alarms are armed.
        await { !db.getNote(past.id)!!.notificationEnabled && armedIds().size == 2 }
        assertEquals(setOf(daily.id, future.id), armedIds())

        // Switching a note off and removing one cancel their alarms.
        assertFalse(ReminderScheduler.schedule(app, daily.copy(notificationEnabled = false)))
        ReminderScheduler.cancel(app, future.id)
        assertTrue(alarms.scheduledAlarms.isEmpty())

        // Without exact-alarm access the alarm is armed all the same, inexact.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        assertTrue(ReminderScheduler.schedule(app, daily))
        assertEquals(next0830(), nextAlarmAt())
        // Without exact access the window length is heuristic, yet the trigger time is unchanged.
        assertEquals(ShadowAlarmManager.WINDOW_HEURISTIC, alarms.peekNextScheduledAlarm()!!.windowLengthMs)
    }

    @Test
    fun reminderAlarmStartsTheServiceWhichDeliversAndArmsTheNext() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        SettingsRepository(app).saveDevice("Fitbit Air", "A1:B2:C3:D4:E5:F6")
        val band = StandInBand.pair(app, "Fitbit Air", "A1:B2:C3:D4:E5:F6", 80, true)
        val daily = saved(note(ScheduleType.DAILY, 127, null, 8, 30))
        ReminderScheduler.schedule(app, daily)
        // Firing delivers the alarm's broadcast; idling the main looper lets the receiver run and
        // start the service.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(app).nextStartedService
        assertEquals(FitbitAlertService::class.java.name, started.component!!.className)
        // Start id 7 is checked below through stopSelfId.
        val service = Robolectric.buildService(FitbitAlertService::class.java, started).create().startCommand(0, 7).get()
        // The band's session takes some seconds of the looper's clock.
        await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shadowOf(service).isStoppedBySelf }
        assertEquals(7, shadowOf(service).stopSelfId)
        // The service also leaves the foreground before stopping.
        assertTrue(shadowOf(service).isForegroundStopped)
        assertPosted(daily.id)
        assertEquals(next0830(), nextAlarmAt())
        // The band received exactly as many taps as HIGH priority sends.
        assertEquals(NotePriority.HIGH.taps, band.buzzes())
    }

    @Test
    fun withoutBluetoothConnectAJobDeliversAndAOneTimeNoteIsSwitchedOff() {
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        saved(note(ScheduleType.DAILY, 127, null, 8, 30))
        // Note 123456 gets job id 3456 + 50000.
        db.writableDatabase.execSQL("UPDATE sqlite_sequence SET seq = 123455 WHERE name = 'fit_notes'")
        val once = saved(note(ScheduleType.ONCE, 0, System.currentTimeMillis() - 86_400_000L, 9, 0))
        // AUTOINCREMENT takes the next id from sqlite_sequence, so this insert gets 123456.
        assertEquals(123456L, once.id)
        app.sendBroadcast(reminderBroadcast(once.id))
        shadowOf(Looper.getMainLooper()).idle()
        // Without the permission no service is started; an expedited job is pending instead.
        assertNull(shadowOf(app).nextStartedService)
        val job = (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).getPendingJob(53456)!!
        assertTrue(job.isExpedited)
        assertEquals(FitbitAlertJobService::class.java.name, job.service.className)

        fun run(jobId: Int, extras: android.os.PersistableBundle): FitbitAlertJobService {
            val service = Robolectric.buildService(FitbitAlertJobService::class.java).create().get()
            // The parameters carry the pending job's id and extras; onStartJob returning true
            // means the work goes on in the background until the job is marked finished.
            assertTrue(service.onStartJob(JobParameters(null, null, jobId, extras, null, null, 0, false, true, false, null, null, null)))
            await { shadowOf(service).isJobFinished }
            return service
        }
        run(53456, job.extras)
        assertPosted(once.id)
        // After delivery the one-time note is switched off and no further alarm is armed.
        assertFalse(db.getNote(once.id)!!.notificationEnabled)
        assertTrue(alarms.scheduledAlarms.isEmpty())

        // A note removed since its alarm was armed: the job finishes with nothing posted.
        db.deleteNote(once.id)
        // Clearing posted notifications lets the second run be checked as posting nothing.
        manager.cancelAll()
        run(53456, job.extras)
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun whenNoJobCanBeScheduledTheReceiverDeliversInline() {
        val daily = saved(note(ScheduleType.DAILY, 127, null, 8, 30))
        // Here the id is small, so the job id is 50000 plus the note id, and scheduling that job
        // is made to fail.
        shadowOf(app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).failOnJob(50000 + daily.id.toInt())
        app.sendBroadcast(reminderBroadcast(daily.id))
        // The re-armed alarm shows that inline delivery has finished.
        await { alarms.scheduledAlarms.isNotEmpty() }
        assertPosted(daily.id)
        assertEquals(next0830(), nextAlarmAt())
    }

    @Test
    fun nextTriggerCrossesMidnightAndKeepsToTheWeekdays() {
        // Wednesday 15 January 2025, 23:50 in Berlin.
        val now = at(15, 23, 50)
        // Each call uses the fixed now rather than the clock.
        val trigger = { type: ScheduleType, days: Int, date: Long?, hour: Int, minute: Int ->
            ReminderScheduler.nextTrigger(note(type, days, date, hour, minute), now)
        }
        // At 23:50, 08:30 has passed, so the next trigger is the following day, while 23:55 is
        // still ahead today.
        assertEquals(at(16, 8, 30), trigger(ScheduleType.DAILY, 127, null, 8, 30))
        assertEquals(at(15, 23, 55), trigger(ScheduleType.DAILY, 127, null, 23, 55))
        // Monday only (bit 0), Sunday only (bit 6), Wednesday only with today's time gone.
        assertEquals(at(20, 8, 30), trigger(ScheduleType.DAILY, 0b1, null, 8, 30))
        assertEquals(at(19, 8, 30), trigger(ScheduleType.DAILY, 0b1000000, null, 8, 30))
        // 0b100 is bit 2, Wednesday; 23:50 equals now, so it counts as passed and the trigger
        // moves a week on to day 22.
        assertEquals(at(22, 23, 50), trigger(ScheduleType.DAILY, 0b100, null, 23, 50))
        // An empty day mask never triggers.
        assertNull(trigger(ScheduleType.DAILY, 0, null, 8, 30))
        // One time: on its own day, never once passed.
        assertEquals(at(15, 23, 55), trigger(ScheduleType.ONCE, 0, at(15, 0, 0), 23, 55))
        // The date's time of day is ignored; the trigger uses the note's own hour and minute on
        // that day.
        assertEquals(at(17, 7, 0), trigger(ScheduleType.ONCE, 0, at(17, 12, 0), 7, 0))
        // A one-time reminder whose minute is now does not trigger.
        assertNull(trigger(ScheduleType.ONCE, 0, at(15, 0, 0), 23, 50))
        // A one-time note with no date gives null whatever its day mask.
        assertNull(trigger(ScheduleType.ONCE, 127, null, 23, 55))
    }
}
