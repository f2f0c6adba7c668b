/*
 * Checks NotesDatabaseHelper and SettingsRepository against a real SQLite file and shared
 * preferences under Robolectric, with each test starting from an empty database. The tests cover
 * creating schema 3 and upgrading an old table in place, the row counts the repository's save,
 * update, switch and remove calls report, how refreshCounts clamps the selected position,
 * newest-first paging by offset, clamping of out-of-range values on write with fallbacks on read,
 * and which device names and addresses saveDevice accepts.
 */
package app.band

import android.content.Context
import android.database.DatabaseUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NotesDataTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Builds a note with all seven day bits (127), a 09:00 reminder, LOW priority and createdAt
     * equal to updatedAt.
     */
    private fun note(title: String, updatedAt: Long, enabled: Boolean = false) =
        Note(0, title, "", enabled, ScheduleType.DAILY, 127, null, 9, 0, NotePriority.LOW, updatedAt, updatedAt)

    @Test
    fun freshDatabaseHasSchema3AndOlderTableIsUpgradedInPlace() {
        // Opening a fresh helper creates version 3; the file is then deleted so an old-format
        // table can be written under the same name.
        NotesDatabaseHelper(context).apply { assertEquals(3, readableDatabase.version) }.close()
        context.deleteDatabase("fitnotes.db")
        // A version 1 table without the schedule columns.
        context.openOrCreateDatabase("fitnotes.db", 0, null).use {
            it.execSQL(
                "CREATE TABLE fit_notes (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, " +
                    "content TEXT NOT NULL DEFAULT '', notification_enabled INTEGER NOT NULL DEFAULT 0, " +
                    "reminder_hour INTEGER NOT NULL DEFAULT 9, reminder_minute INTEGER NOT NULL DEFAULT 0, " +
                    "vibration_priority INTEGER NOT NULL DEFAULT 1, created_at INTEGER NOT NULL, updated_at INTEGER NOT NULL)",
            )
            it.execSQL("INSERT INTO fit_notes (title, notification_enabled, created_at, updated_at) VALUES ('Old', 1, 5, 6)")
            // Marking the file as version 1 makes the next helper run its upgrade path on this
            // table.
            it.version = 1
        }
        val db = NotesDatabaseHelper(context)
        val old = db.getNoteAt(0)!!
        assertEquals(3, db.readableDatabase.version)
        // The upgraded row keeps its values; the added columns read as daily, all days and no
        // date, and stored priority 1 reads as LOW.
        assertEquals(Note(1, "Old", "", true, ScheduleType.DAILY, 127, null, 9, 0, NotePriority.LOW, 5, 6), old)
        // The new date column must be writable after the upgrade.
        assertEquals(1, db.updateNote(old.copy(scheduleType = ScheduleType.ONCE, reminderDateMillis = 1000L)))
        assertEquals(1000L, db.getNoteAt(0)!!.reminderDateMillis)
    }

    @Test
    fun savesUpdatesSwitchesCountsDisablesAndRemovesNotes() = runBlocking {
        val repo = SettingsRepository(context)
        val db = NotesDatabaseHelper(context)
        // 0b11111 sets the five lowest day bits; saveNote returns the new row id inside a Result.
        val id = repo.saveNote("Stretch", "Ten minutes", true, ScheduleType.DAILY, 0b11111, null, 7, 30, NotePriority.HIGH).getOrThrow()
        val saved = db.getNoteAt(0)!!
        // On a fresh save updatedAt equals createdAt.
        assertEquals(Note(id, "Stretch", "Ten minutes", true, ScheduleType.DAILY, 0b11111, null, 7, 30, NotePriority.HIGH, saved.createdAt, saved.createdAt), saved)

        // updateNote's Result holds the number of rows changed.
        val changed = repo.updateNote(saved, "Walk", "", false, ScheduleType.ONCE, 0, 1_700_000_000_000, 8, 15, NotePriority.MEDIUM)
        assertEquals(1, changed.getOrThrow())
        val updated = db.getNoteAt(0)!!
        // createdAt survives the update while updatedAt is refreshed.
        assertEquals(Note(id, "Walk", "", false, ScheduleType.ONCE, 0, 1_700_000_000_000, 8, 15, NotePriority.MEDIUM, saved.createdAt, updated.updatedAt), updated)

        // saveRecord switches the reminder and keeps every other field.
        assertEquals(1, repo.saveRecord(updated, true).getOrThrow())
        val switched = db.getEnabledNotes().single() as Note
        assertEquals(updated.copy(notificationEnabled = true, updatedAt = switched.updatedAt), switched)
        // loadStats reports 1 here, with the single note now switched on.
        assertEquals(1, repo.loadStats().getOrThrow())

        db.disableNotification(id)
        assertTrue(db.getEnabledNotes().isEmpty())
        assertEquals(1, repo.removeNote(id).getOrThrow())
        // A second removal changes zero rows instead of failing.
        assertEquals(0, repo.removeNote(id).getOrThrow())
        assertEquals(0L, db.countNotes())
    }

    @Test
    fun refreshCountsPublishesCountsClampedPositionAndItsNote() {
        val db = NotesDatabaseHelper(context)
        db.insertNote(note("A", 1, enabled = true))
        db.insertNote(note("B", 2))
        db.insertNote(note("C", 3))
        val repo = SettingsRepository(context)
        // With three notes ordered newest first, position 9 clamps to the last index 2, which is A
        // (updatedAt 1); -4 clamps to 0, which is C (updatedAt 3). An empty table gives zeros and
        // no selected note.
        repo.refreshCounts(9)
        assertEquals(listOf(3, 1, 2), listOf(repo.notesCount.value, repo.notificationCount.value, repo.currentPosition.value))
        assertEquals("A", repo.selectedNote.value!!.title)
        repo.refreshCounts(-4)
        assertEquals(0, repo.currentPosition.value)
        assertEquals("C", repo.selectedNote.value!!.title)
        db.writableDatabase.delete("fit_notes", null, null)
        repo.refreshCounts(2)
        assertEquals(listOf(0, 0, 0), listOf(repo.notesCount.value, repo.notificationCount.value, repo.currentPosition.value))
        assertNull(repo.selectedNote.value)
    }

    @Test
    fun pagesNewestFirstByOffsetAndEndsWithNull() {
        val db = NotesDatabaseHelper(context)
        db.insertNote(note("old", 1))
        db.insertNote(note("tie 1", 5))
        db.insertNote(note("tie 2", 5))
        // Both ties have updatedAt 5 and the later-inserted one comes first. A negative offset
        // reads as 0, and an offset past the end gives null.
        assertEquals(listOf("tie 2", "tie 1", "old"), (0..2).map { db.getNoteAt(it)!!.title })
        assertEquals("tie 2", db.getNoteAt(-1)!!.title)
        assertNull(db.getNoteAt(3))
    }

    @Test
    fun writesClampToTheChecksAndReadsFallBack() {
        val db = NotesDatabaseHelper(context)
        // Title is a space plus 90 characters, content 600 characters, days 255, hour 30, minute
        // -5.
        val long = Note(0, " " + "t".repeat(90), "x".repeat(600), true, ScheduleType.DAILY, 255, null, 30, -5, NotePriority.MEDIUM, 1, 1)
        val id = db.insertNote(long)
        val read = db.getNoteAt(0)!!
        // Title and content are cut to 80 and 500 characters; the day mask is stored as 127, hour
        // 30 as 23 and minute -5 as 0.
        assertEquals(listOf(80, 500), listOf(read.title.length, read.content.length))
        assertEquals(127L, DatabaseUtils.longForQuery(db.readableDatabase, "SELECT reminder_days FROM fit_notes", null))
        assertEquals(listOf(23, 0), listOf(read.reminderHour, read.reminderMinute))
        assertEquals(NotePriority.MEDIUM, read.vibrationPriority)
        // Updates are clamped the same way: hour -1 becomes 0, minute 99 becomes 59, and HIGH is
        // stored with level 3.
        assertEquals(1, db.updateNote(read.copy(reminderHour = -1, reminderMinute = 99, vibrationPriority = NotePriority.HIGH)))
        assertEquals(listOf(0, 59, 3), listOf(db.getNoteAt(0)!!.reminderHour, db.getNoteAt(0)!!.reminderMinute, db.getNoteAt(0)!!.vibrationPriority.level))
        // Values written by others: an unknown schedule key reads as daily, the mask keeps seven bits.
        db.writableDatabase.execSQL(
            "UPDATE fit_notes SET schedule_type = ?, reminder_days = ? WHERE id = ?",
            arrayOf<Any>("weekly", 0b100000101, id),
        )
        assertEquals(ScheduleType.DAILY, db.getNoteAt(0)!!.scheduleType)
        // Only the low seven bits of 0b100000101 survive, leaving 0b101.
        assertEquals(0b101, db.getNoteAt(0)!!.reminderDays)
    }

    @Test
    fun savesValidDeviceAndReadsThemeSettings() {
        // Raw preference values are written before the repository is built, since it reads them
        // when constructed.
        context.getSharedPreferences("fitnotes_prefs", Context.MODE_PRIVATE).edit()
            .putString("theme_mode", "amoled").putBoolean("dynamic_color", true).commit()
        val repo = SettingsRepository(context)
        assertEquals(ThemeMode.AMOLED, repo.themeMode.value)
        assertTrue(repo.dynamicColor.value)

        // The name is trimmed and the control character dropped, while the address is trimmed with
        // its mixed case kept. The next three calls, with a five-part address, a blank one and a
        // dash-separated one, leave the saved device unchanged; a freshly built repository reads
        // the same values back.
        repo.saveDevice(" Desk\u0007 band ", " A1:B2:C3:d4:e5:F6 ")
        repo.saveDevice("Other", "A1:B2:C3:D4:E5")
        repo.saveDevice("Other", " ")
        repo.saveDevice("Other", "A1-B2-C3-D4-E5-F6")
        val reread = SettingsRepository(context)
        for (r in listOf(repo, reread)) {
            assertEquals("Desk band", r.deviceName.value)
            assertEquals("A1:B2:C3:d4:e5:F6", r.deviceAddress.value)
        }
        // A name of only a null character and a space falls back to the default band name while
        // the valid address is accepted.
        repo.saveDevice("\u0000 ", "00:11:22:33:44:55")
        assertEquals("Fitbit Air", repo.deviceName.value)
    }
}
