/*
 * Drives MainActivity through ScreenDriver on a fixed phone-sized screen, clicking and typing by
 * visible labels and then checking both the text shown and the stored rows. settle waits until a
 * condition holds, so asynchronous saves, switches and deletes finish before the assertions that
 * follow. The tests cover the blank-title error, saving a note whose reminder arms an alarm,
 * paging, editing, switching and deleting, and how each chosen schedule field is stored.
 */
package app.band

import android.app.AlarmManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class NotesScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = NotesDatabaseHelper(app)

    /**
     * setup takes the activity through create, start and resume; settle then lets the first page
     * load.
     */
    private fun start() = ScreenDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get()).also { it.settle() }

    private fun note(title: String, updatedAt: Long) =
        Note(0, title, "", false, ScheduleType.DAILY, 127, null, 9, 0, NotePriority.LOW, updatedAt, updatedAt)

    @Test
    fun aBlankTitleShowsItsErrorAndAWrittenNoteIsSavedShownAndArmed() {
        val screen = start()
        screen.click("New note")
        assertTrue(screen.shows("New Note"))
        screen.click("Save note")
        assertTrue(screen.shows("Give the note a title."))
        // The rejected save writes no row.
        assertEquals(0L, db.countNotes())

        screen.type("What to remember", "Stretch")
        // Typing a title clears the error.
        assertFalse(screen.shows("Give the note a title."))
        screen.type("Details (optional)", "Ten minutes")
        screen.click("Turn on")
        assertTrue(screen.shows("Repeat"))
        screen.type("HH:MM", "08:30")
        screen.click("High")
        screen.click("Save note")
        screen.settle { screen.shows("1 note saved \u2022 1 per page") }
        assertTrue(screen.shows("Stretch"))
        assertTrue(screen.shows("Reminder on \u00b7 every day at 08:30 \u00b7 high buzz"))

        val saved = db.getNoteAt(0)!!
        assertEquals(listOf("Stretch", "Ten minutes"), listOf(saved.title, saved.content))
        // Turning the reminder on defaults to every day, mask 127.
        assertEquals(listOf(true, 127, 8, 30), listOf(saved.notificationEnabled, saved.reminderDays, saved.reminderHour, saved.reminderMinute))
        assertEquals(NotePriority.HIGH, saved.vibrationPriority)
        // Saving an enabled note arms an alarm.
        assertNotNull(shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).peekNextScheduledAlarm())
    }

    @Test
    fun notesPageEditSwitchAndDelete() {
        db.insertNote(note("First", 1_000))
        db.insertNote(note("Second", 2_000))
        val screen = start()
        // Second has the later updatedAt (2000), so it is page 1; Previous is disabled on the
        // first page and Next on the last.
        assertTrue(screen.shows("2 notes saved \u2022 1 per page"))
        assertTrue(screen.shows("Second") && screen.shows("Note 1 of 2"))
        assertFalse(screen.button("Previous").isEnabled)
        screen.click("Next")
        assertTrue(screen.shows("First") && screen.shows("Note 2 of 2"))
        assertFalse(screen.button("Next").isEnabled)
        screen.click("Previous")
        assertTrue(screen.shows("Second"))

        screen.click("Edit")
        assertTrue(screen.shows("Edit Note"))
        assertEquals("Second", screen.field("What to remember"))
        screen.type("What to remember", "Second, edited")
        screen.click("Save changes")
        screen.settle { screen.shows("Second, edited") }
        val edited = db.getNoteAt(0)!!
        // Editing keeps the original createdAt of 2000.
        assertEquals(2_000L, edited.createdAt)

        screen.click("Reminder on")
        // The first wait is for the stored flag and the second for the redrawn label.
        screen.settle { db.getNoteAt(0)!!.notificationEnabled }
        screen.settle { screen.shows("Reminder off") }

        screen.click("Delete")
        screen.settle { screen.shows("1 note saved \u2022 1 per page") }
        assertTrue(screen.shows("First"))
        // getNote by id returns null once the row is deleted.
        assertNull(db.getNote(edited.id))
    }

    @Test
    fun theScheduleChosenReachesTheDatabase() {
        val screen = start()
        screen.click("New note")
        screen.type("What to remember", "Dentist")
        screen.click("Options")
        // Clicking M clears bit 0 of the default mask, so 127 becomes the 126 asserted below;
        // hiding options hides the Repeat section too.
        screen.click("M")
        screen.click("Hide options")
        assertFalse(screen.shows("Repeat"))
        screen.click("Turn on")
        screen.click("Once")
        screen.type("YYYY-MM-DD", "2030-03-01")
        // A single-digit hour is accepted and stored as hour 7, minute 5.
        screen.type("HH:MM", "7:05")
        screen.click("Low")
        screen.click("Save note")
        screen.settle { db.countNotes() == 1L }
        val saved = db.getNoteAt(0)!!
        assertEquals(ScheduleType.ONCE, saved.scheduleType)
        // A one-time date is stored as the start of that day in the default zone, with the time
        // kept in the hour and minute fields.
        assertEquals(LocalDate.of(2030, 3, 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), saved.reminderDateMillis)
        assertEquals(listOf(126, 7, 5), listOf(saved.reminderDays, saved.reminderHour, saved.reminderMinute))
        assertEquals(NotePriority.LOW, saved.vibrationPriority)
    }
}
