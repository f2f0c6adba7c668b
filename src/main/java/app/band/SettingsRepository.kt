/*
 * Keeps app settings and note statistics as read-only StateFlows, backed by private shared
 * preferences and a NotesDatabaseHelper. The theme, dynamic color and saved device flows are
 * seeded from prefs when the repository is built. saveDevice writes prefs first and then the
 * flows. refreshCounts queries the database on the caller's thread and publishes the count, the
 * notification count, a clamped position and the selected note. Note writes and stats run on
 * Dispatchers.IO and return failures as a Result instead of throwing.
 */
package app.band

import android.content.Context
import android.database.DatabaseUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

class SettingsRepository(
    ctx: Context,
) {
    /**
     * The database helper and prefs both use the application context, so the repository keeps no
     * reference to the context passed in.
     */
    private val context = ctx.applicationContext
    private val database = NotesDatabaseHelper(context)
    private val prefs = context.getSharedPreferences("fitnotes_prefs", Context.MODE_PRIVATE)

    private val _notesCount = MutableStateFlow(0)
    val notesCount: StateFlow<Int> = _notesCount.asStateFlow()

    private val _notificationCount = MutableStateFlow(0)
    val notificationCount: StateFlow<Int> = _notificationCount.asStateFlow()

    private val _currentPosition = MutableStateFlow(0)
    val currentPosition: StateFlow<Int> = _currentPosition.asStateFlow()

    private val _selectedNote = MutableStateFlow<Note?>(null)
    val selectedNote: StateFlow<Note?> = _selectedNote.asStateFlow()

    /**
     * A missing pref reads as "system". Any stored string that matches no ThemeMode key also falls
     * back to SYSTEM.
     */
    private val _themeMode =
        MutableStateFlow(
            prefs.getString("theme_mode", "system").let { mode ->
                ThemeMode.entries.firstOrNull { it.key == mode }
            } ?: ThemeMode.SYSTEM,
        )
    val themeMode: StateFlow<ThemeMode> = _themeMode.asStateFlow()

    private val _dynamicColor = MutableStateFlow(prefs.getBoolean("dynamic_color", false))
    val dynamicColor: StateFlow<Boolean> = _dynamicColor.asStateFlow()

    /**
     * This stays null until saveDevice succeeds, because that is the only place in this class that
     * sets it.
     */
    private val _deviceName = MutableStateFlow(prefs.getString("saved_device_name", null))
    val deviceName: StateFlow<String?> = _deviceName.asStateFlow()

    private val _deviceAddress = MutableStateFlow(prefs.getString("saved_device_address", null))
    val deviceAddress: StateFlow<String?> = _deviceAddress.asStateFlow()

    fun saveDevice(
        name: String,
        address: String,
    ) {
        // The blank check runs on the raw address, but the regex check and storage use the trimmed
        // copy.
        val addr = address.trim()
        val valid =
            if (address.isBlank()) {
                false
            } else {
                BluetoothAddress.ADDRESS_REGEX.matches(addr)
            }
        // Invalid input returns without any effect, leaving both prefs and flows as they were.
        if (!valid) {
            return
        }
        // The name is cut by sanitize with a limit of 48, and an empty result gets the default
        // name.
        val validName =
            TextUtils
                .sanitize(48, name)
                .ifEmpty { "Fitbit Air" }
        // apply() persists asynchronously, and the flows are updated right after it, so observers
        // do not wait for the disk write.
        prefs
            .edit()
            .putString("saved_device_name", validName)
            .putString("saved_device_address", addr)
            .apply()
        _deviceName.value = validName
        _deviceAddress.value = addr
    }

    /**
     * Any failed query reads as 0 instead of throwing, so a database error shows as an empty list.
     */
    fun refreshCounts(position: Int) {
        val count =
            runCatching {
                DatabaseUtils.queryNumEntries(database.readableDatabase, "fit_notes").toInt()
            }.getOrDefault(0)
        val withNotifications =
            runCatching {
                DatabaseUtils
                    .queryNumEntries(
                        database.readableDatabase,
                        "fit_notes",
                        "notification_enabled = ?",
                        arrayOf("1"),
                    ).toInt()
            }.getOrDefault(0)
        // This keeps the position a valid index. For example, count 5 and position 9 give 4,
        // position -2 gives 0, and count 0 always gives 0.
        val safePosition =
            when {
                count <= 0 -> 0
                else -> position.coerceIn(0, count - 1)
            }
        // If getNoteAt throws, the selected note becomes null while the counts still update.
        val note =
            when {
                count > 0 -> runCatching { database.getNoteAt(safePosition) }.getOrNull()
                else -> null
            }

        // All four flows are written only after every query has finished.
        _notesCount.value = count
        _notificationCount.value = withNotifications
        _currentPosition.value = safePosition
        _selectedNote.value = note
    }

    /**
     * Any exception from countNotes comes back as Result.failure rather than being thrown to the
     * caller.
     */
    suspend fun loadStats(): Result<Int> {
        return withContext(Dispatchers.IO) {
            runCatching {
                val total = database.countNotes()
                total.toInt()
            }
        }
    }

    /**
     * The new note gets id 0 and the same timestamp for created and updated. The Result holds
     * whatever insertNote returns.
     */
    suspend fun saveNote(
        title: String,
        content: String,
        hasReminder: Boolean,
        repeatUnit: ScheduleType,
        repeatInterval: Int,
        dueDate: Long?,
        priority: Int,
        estimatedMinutes: Int,
        reminderTime: NotePriority,
    ): Result<Long> =
        withContext(Dispatchers.IO) {
            runCatching {
                val now = System.currentTimeMillis()
                database.insertNote(Note(
                    0,
                    title,
                    content,
                    hasReminder,
                    repeatUnit,
                    repeatInterval,
                    dueDate,
                    priority,
                    estimatedMinutes,
                    reminderTime,
                    now,
                    now,
                ))
            }
        }

    /**
     * This saves the note's own field values back through updateNote. Only hasReminder and the
     * updated timestamp change.
     */
    suspend fun saveRecord(
        t: Note,
        hasReminder: Boolean,
    ): Result<Int> =
        updateNote(
            t,
            t.title,
            t.content,
            hasReminder,
            t.scheduleType,
            t.reminderDays,
            t.reminderDateMillis,
            t.reminderHour,
            t.reminderMinute,
            t.vibrationPriority,
        )

    /**
     * This builds a replacement Note from the arguments and passes it to database.updateNote on
     * IO. The Result holds the Int that updateNote returns.
     */
    suspend fun updateNote(
        note: Note,
        title: String,
        content: String,
        hasReminder: Boolean,
        repeatUnit: ScheduleType,
        repeatInterval: Int,
        dueDate: Long?,
        priority: Int,
        estimatedMinutes: Int,
        reminderTime: NotePriority,
    ): Result<Int> =
        withContext(Dispatchers.IO) {
            runCatching {
                // The note keeps its id and created_at; updated_at becomes now.
                val now = System.currentTimeMillis()
                database.updateNote(Note(
                    note.id,
                    title,
                    content,
                    hasReminder,
                    repeatUnit,
                    repeatInterval,
                    dueDate,
                    priority,
                    estimatedMinutes,
                    reminderTime,
                    note.createdAt,
                    now,
                ))
            }
        }

    /**
     * This deletes by id on IO. An exception becomes Result.failure.
     */
    suspend fun removeNote(noteId: Long): Result<Int> =
        withContext(Dispatchers.IO) {
            runCatching {
                database.deleteNote(noteId)
            }
        }
}
