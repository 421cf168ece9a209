/*
 * SQLite helper that creates the two tables the telemetry queue relies on: one for queued event
 * JSON rows and one for named numeric counters.
 */
package app.telemetry;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class EventDatabase extends SQLiteOpenHelper {
    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // dedupe is UNIQUE, so a conflict-ignoring insert with a repeated key is rejected. size
        // holds each row's JSON length so the total can be summed.
        sqLiteDatabase.execSQL("CREATE TABLE events(id INTEGER PRIMARY KEY AUTOINCREMENT, dedupe TEXT UNIQUE, json TEXT NOT NULL, size INTEGER NOT NULL)");
        sqLiteDatabase.execSQL("CREATE TABLE counters(name TEXT PRIMARY KEY, v INTEGER NOT NULL)");
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
    }

    public EventDatabase(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }
}
