/*
 * Stores notes in the SQLite table fit_notes and maps each row to a Note and back. readNote turns
 * the current cursor row into a Note, clamping or defaulting any out-of-range value. The writers
 * convert a Note into ContentValues that satisfy the table's CHECK constraints, and each write
 * runs in its own non-exclusive transaction. The helper callbacks set connection options in
 * onConfigure, build the table and indexes in onCreate, and in onUpgrade add whichever columns an
 * older file lacks. Cursors are closed on both the success and the failure path.
 */
package app.band;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;

public final class NotesDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Every query here selects exactly these columns. readNote finds each one by name, so their
     * order does not matter to it.
     */
    public static final String[] COLUMNS = {"id", "title", "content", "notification_enabled", "schedule_type",
            "reminder_days", "reminder_date_millis", "reminder_hour", "reminder_minute", "vibration_priority",
            "created_at", "updated_at"};

    public NotesDatabaseHelper(Context context) {
        // Schema version 3: an existing file with a lower version goes through onUpgrade the next
        // time it is opened. The application context is used so the helper does not hold on to the
        // caller's context.
        super(context.getApplicationContext(), "fitnotes.db", null, 3);
    }

    /**
     * Reads the row the cursor is already on and never moves it, so the caller must position it
     * first. A missing column makes getColumnIndexOrThrow throw.
     */
    public static Note readNote(Cursor cursor) {
        Long reminderDateMillis;
        int columnIndexOrThrow = cursor.getColumnIndexOrThrow("reminder_date_millis");
        // This is the only nullable column, and a SQL NULL becomes a null Long rather than 0.
        if (cursor.isNull(columnIndexOrThrow)) {
            reminderDateMillis = null;
        } else {
            reminderDateMillis = Long.valueOf(cursor.getLong(columnIndexOrThrow));
        }
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        // Only the stored value 1 means enabled; 0 or any other integer reads as false.
        boolean notificationEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("notification_enabled")) == 1;
        String scheduleKey = cursor.getString(cursor.getColumnIndexOrThrow("schedule_type"));
        Object obj;
        // A linear search for the first ScheduleType whose key equals the stored text. An unknown
        // or null key finds nothing and falls back to DAILY.
        Iterator it = ScheduleType.ENTRIES.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((ScheduleType) obj).key.equals(scheduleKey)) {
                break;
            }
        }
        ScheduleType scheduleType = (ScheduleType) obj;
        if (scheduleType == null) {
            scheduleType = ScheduleType.DAILY;
        }
        // The mask keeps only the low seven bits, so 255 reads as 127 and 128 reads as 0. The
        // writers apply the same mask.
        int reminderDays = cursor.getInt(cursor.getColumnIndexOrThrow("reminder_days")) & 127;
        // Clamps rather than rejects: a stored 25 becomes 23 and -1 becomes 0. Minutes are treated
        // the same way with 59.
        int reminderHour = RangesKt.coerceIn(cursor.getInt(cursor.getColumnIndexOrThrow("reminder_hour")), 0, 23);
        int reminderMinute = RangesKt.coerceIn(cursor.getInt(cursor.getColumnIndexOrThrow("reminder_minute")), 0, 59);
        // 2 maps to MEDIUM and 3 maps to HIGH; 1 and every other value stay LOW.
        int priorityLevel = cursor.getInt(cursor.getColumnIndexOrThrow("vibration_priority"));
        NotePriority notePriority = NotePriority.LOW;
        if (priorityLevel != 1) {
            if (priorityLevel == 2) {
                notePriority = NotePriority.MEDIUM;
            } else if (priorityLevel == 3) {
                notePriority = NotePriority.HIGH;
            }
        }
        return new Note(id, title, content, notificationEnabled, scheduleType, reminderDays, reminderDateMillis, reminderHour, reminderMinute, notePriority, cursor.getLong(cursor.getColumnIndexOrThrow("created_at")), cursor.getLong(cursor.getColumnIndexOrThrow("updated_at")));
    }

    public final void disableNotification(long id) {
        // Only this one column changes, and updated_at is left as it was. An unknown id updates
        // zero rows and raises no error.
        ContentValues contentValues = new ContentValues(1);
        contentValues.put("notification_enabled", (Integer) 0);
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransactionNonExclusive();
        try {
            writableDatabase.update("fit_notes", contentValues, "id = ?", new String[]{String.valueOf(id)});
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    public final ArrayList getEnabledNotes() {
        ArrayList arrayList = new ArrayList();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        // Filters on notification_enabled = 1 and orders by ascending id. The list is empty when
        // no note is enabled.
        Cursor cursorQuery = readableDatabase.query("fit_notes", COLUMNS, "notification_enabled = ?", new String[]{"1"}, null, null, "id ASC");
        try {
            while (cursorQuery.moveToNext()) {
                arrayList.add(readNote(cursorQuery));
            }
        } catch (Throwable th) {
            CloseableKt.closeFinally(cursorQuery, th);
            throw th;
        }
        cursorQuery.close();
        return arrayList;
    }

    /** The note with this id, or null when there is none. */
    public final Note getNote(long id) {
        Note note = null;
        Cursor cursorQuery = getReadableDatabase().query("fit_notes", COLUMNS, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (cursorQuery.moveToFirst()) {
                note = readNote(cursorQuery);
            }
        } catch (Throwable th) {
            CloseableKt.closeFinally(cursorQuery, th);
            throw th;
        }
        cursorQuery.close();
        return note;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper, java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        try {
            Cursor cursorRawQuery = getWritableDatabase().rawQuery("PRAGMA optimize", null);
            try {
                cursorRawQuery.moveToFirst();
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursorRawQuery, th);
                throw th;
            }
            CloseableKt.closeFinally(cursorRawQuery, null);
        } catch (Throwable unused) {
            // optimizing before closing is best effort
        } finally {
            super.close();
        }
    }

    public final Note getNoteAt(int offset) throws IOException {
        // A negative offset is treated as 0, which selects the most recently updated note.
        if (offset < 0) {
            offset = 0;
        }
        Note note = null;
        // The limit text "offset, 1" is SQLite's skip-then-take form: offset 2 gives "2, 1", the
        // third newest row. Ties on updated_at are broken by the higher id first, and the order
        // matches idx_notes_updated. The result is null past the last row.
        Cursor cursorQuery = getReadableDatabase().query("fit_notes", COLUMNS, null, null, null, null, "updated_at DESC, id DESC", offset + ", 1");
        try {
            if (cursorQuery.moveToFirst()) {
                note = readNote(cursorQuery);
            }
        } catch (Throwable th) {
            CloseableKt.closeFinally(cursorQuery, th);
            throw th;
        }
        cursorQuery.close();
        return note;
    }

    public final long insertNote(Note note) {
        // The title limit passed here is 80, the same bound as the title CHECK. A value that broke
        // any CHECK would make insertOrThrow throw, which is why hour, minute and priority are
        // clamped below.
        String title = TextUtils.sanitize(80, note.title);
        String content = TextUtils.sanitizeContent(note.content);
        ContentValues contentValues = new ContentValues(11);
        contentValues.put("title", title);
        contentValues.put("content", content);
        // The boolean is stored as 1 or 0 because the column's CHECK admits only those values.
        contentValues.put("notification_enabled", Integer.valueOf(note.notificationEnabled ? 1 : 0));
        contentValues.put("schedule_type", note.scheduleType.key);
        // The same seven-bit mask readNote applies, so a value written here reads back unchanged.
        contentValues.put("reminder_days", Integer.valueOf(note.reminderDays & 127));
        Long l = note.reminderDateMillis;
        if (l != null) {
            contentValues.put("reminder_date_millis", l);
        } else {
            contentValues.putNull("reminder_date_millis");
        }
        contentValues.put("reminder_hour", Integer.valueOf(RangesKt.coerceIn(note.reminderHour, 0, 23)));
        contentValues.put("reminder_minute", Integer.valueOf(RangesKt.coerceIn(note.reminderMinute, 0, 59)));
        // The priority level is clamped to 1..3, the range the vibration_priority CHECK accepts.
        contentValues.put("vibration_priority", Integer.valueOf(RangesKt.coerceIn(note.vibrationPriority.level, 1, 3)));
        contentValues.put("created_at", Long.valueOf(note.createdAt));
        contentValues.put("updated_at", Long.valueOf(note.updatedAt));
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransactionNonExclusive();
        try {
            // A failed insert throws instead of returning -1. The exception skips
            // setTransactionSuccessful, so endTransaction rolls the insert back. On success the
            // new row id is returned.
            long insertedId = writableDatabase.insertOrThrow("fit_notes", null, contentValues);
            writableDatabase.setTransactionSuccessful();
            return insertedId;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Builds the same values as insertNote but leaves out created_at, so a note keeps its creation
     * time. Returns the number of rows changed, which is 0 when note.id matches no row.
     */
    public final int updateNote(Note note) {
        String title = TextUtils.sanitize(80, note.title);
        String content = TextUtils.sanitizeContent(note.content);
        ContentValues contentValues = new ContentValues(10);
        contentValues.put("title", title);
        contentValues.put("content", content);
        contentValues.put("notification_enabled", Integer.valueOf(note.notificationEnabled ? 1 : 0));
        contentValues.put("schedule_type", note.scheduleType.key);
        contentValues.put("reminder_days", Integer.valueOf(note.reminderDays & 127));
        Long l = note.reminderDateMillis;
        if (l != null) {
            contentValues.put("reminder_date_millis", l);
        } else {
            contentValues.putNull("reminder_date_millis");
        }
        contentValues.put("reminder_hour", Integer.valueOf(RangesKt.coerceIn(note.reminderHour, 0, 23)));
        contentValues.put("reminder_minute", Integer.valueOf(RangesKt.coerceIn(note.reminderMinute, 0, 59)));
        contentValues.put("vibration_priority", Integer.valueOf(RangesKt.coerceIn(note.vibrationPriority.level, 1, 3)));
        contentValues.put("updated_at", Long.valueOf(note.updatedAt));
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransactionNonExclusive();
        try {
            int updatedRows = writableDatabase.update("fit_notes", contentValues, "id = ?", new String[]{String.valueOf(note.id)});
            writableDatabase.setTransactionSuccessful();
            return updatedRows;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    public final long countNotes() {
        // Counts every row, whether or not its notification is enabled.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "fit_notes");
    }

    /** Returns the number of rows deleted: 0 when no note has this id. */
    public final int deleteNote(long id) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransactionNonExclusive();
        try {
            int deletedRows = writableDatabase.delete("fit_notes", "id = ?", new String[]{String.valueOf(id)});
            writableDatabase.setTransactionSuccessful();
            return deletedRows;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onConfigure(SQLiteDatabase sQLiteDatabase) {
        super.onConfigure(sQLiteDatabase);
        // onConfigure runs before onCreate and onUpgrade, so these settings are already in force
        // when the schema is built or changed.
        sQLiteDatabase.setForeignKeyConstraintsEnabled(true);
        sQLiteDatabase.enableWriteAheadLogging();
        // the pragmas are best effort: the first failure stops the rest
        try {
            Cursor cursorRawQuery = sQLiteDatabase.rawQuery("PRAGMA secure_delete = ON", null);
            try {
                cursorRawQuery.moveToFirst();
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursorRawQuery, th);
                throw th;
            }
            CloseableKt.closeFinally(cursorRawQuery, null);
            Cursor cursorRawQuery2 = sQLiteDatabase.rawQuery("PRAGMA synchronous = NORMAL", null);
            try {
                cursorRawQuery2.moveToFirst();
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursorRawQuery2, th);
                throw th;
            }
            CloseableKt.closeFinally(cursorRawQuery2, null);
            Cursor cursorRawQuery3 = sQLiteDatabase.rawQuery("PRAGMA temp_store = MEMORY", null);
            try {
                cursorRawQuery3.moveToFirst();
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursorRawQuery3, th);
                throw th;
            }
            CloseableKt.closeFinally(cursorRawQuery3, null);
            Cursor cursorRawQuery4 = sQLiteDatabase.rawQuery("PRAGMA cache_size = -2000", null);
            try {
                cursorRawQuery4.moveToFirst();
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursorRawQuery4, th);
                throw th;
            }
            CloseableKt.closeFinally(cursorRawQuery4, null);
            Cursor cursorRawQuery5 = sQLiteDatabase.rawQuery("PRAGMA busy_timeout = 3000", null);
            try {
                cursorRawQuery5.moveToFirst();
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursorRawQuery5, th);
                throw th;
            }
            CloseableKt.closeFinally(cursorRawQuery5, null);
        } catch (Throwable unused) {
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        // The CHECKs bound the title to 1..80 characters, content to at most 500, the flag to 0 or
        // 1, hour to 0..23, minute to 0..59 and priority to 1..3. The clamping in insertNote and
        // updateNote mirrors these bounds.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS fit_notes (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    title TEXT NOT NULL CHECK(length(title) > 0 AND length(title) <= 80),\n    content TEXT NOT NULL DEFAULT '' CHECK(length(content) <= 500),\n    notification_enabled INTEGER NOT NULL DEFAULT 0 CHECK(notification_enabled IN (0, 1)),\n    schedule_type TEXT NOT NULL DEFAULT 'daily',\n    reminder_days INTEGER NOT NULL DEFAULT 127,\n    reminder_date_millis INTEGER,\n    reminder_hour INTEGER NOT NULL DEFAULT 9 CHECK(reminder_hour BETWEEN 0 AND 23),\n    reminder_minute INTEGER NOT NULL DEFAULT 0 CHECK(reminder_minute BETWEEN 0 AND 59),\n    vibration_priority INTEGER NOT NULL DEFAULT 1 CHECK(vibration_priority IN (1, 2, 3)),\n    created_at INTEGER NOT NULL,\n    updated_at INTEGER NOT NULL\n)");
        // The first index matches the ordering used by getNoteAt; the second serves the flag
        // filter in getEnabledNotes.
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS idx_notes_updated ON fit_notes (updated_at DESC, id DESC)");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS idx_notes_notify ON fit_notes (notification_enabled)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        // Upgrade steps are chosen by which columns exist, not by oldVersion or newVersion.
        // Running this again on an up-to-date table therefore adds nothing.
        HashSet hashSet = new HashSet();
        Cursor cursorRawQuery = sQLiteDatabase.rawQuery("PRAGMA table_info(fit_notes)", null);
        try {
            int columnIndex = cursorRawQuery.getColumnIndex("name");
            while (cursorRawQuery.moveToNext()) {
                // If table_info had no name column, the set stays empty and all three ALTER
                // statements run.
                if (columnIndex >= 0) {
                    hashSet.add(cursorRawQuery.getString(columnIndex));
                }
            }
        } catch (Throwable th) {
            CloseableKt.closeFinally(cursorRawQuery, th);
            throw th;
        }
        CloseableKt.closeFinally(cursorRawQuery, null);
        if (!hashSet.contains("schedule_type")) {
            // NOT NULL works here only because a DEFAULT is given, which fills existing rows with
            // 'daily'. reminder_days is filled with 127 the same way.
            sQLiteDatabase.execSQL("ALTER TABLE fit_notes ADD COLUMN schedule_type TEXT NOT NULL DEFAULT 'daily'");
        }
        if (!hashSet.contains("reminder_days")) {
            sQLiteDatabase.execSQL("ALTER TABLE fit_notes ADD COLUMN reminder_days INTEGER NOT NULL DEFAULT 127");
        }
        if (!hashSet.contains("reminder_date_millis")) {
            sQLiteDatabase.execSQL("ALTER TABLE fit_notes ADD COLUMN reminder_date_millis INTEGER");
        }
        // IF NOT EXISTS makes this safe whether or not onCreate already built the indexes.
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS idx_notes_updated ON fit_notes (updated_at DESC, id DESC)");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS idx_notes_notify ON fit_notes (notification_enabled)");
    }
}
