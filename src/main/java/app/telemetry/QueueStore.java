/*
 * Owns the events database and serves the queue's row count, total stored size and named counters.
 * All of these go through synchronized methods, so one instance never runs two of them at once.
 * The total size is cached in cachedSize, where -1 means unknown. Callers that delete rows set it
 * to -1, and the next getTotalSize sums the size column again.
 */
package app.telemetry;

import android.app.Application;
import android.database.Cursor;

public final class QueueStore {
    public final Object database;
    public long cachedSize;

    public QueueStore(final EventDatabase database) {
        this.database = database;
        // Starting at 0 makes getTotalSize report 0 without a query until something sets the cache
        // to -1.
        this.cachedSize = 0L;
    }

    public QueueStore(final Application application) {
        this.database = new EventDatabase(application.getApplicationContext(), "keel_events.db", null, 1);
        // Starts unknown, so the first getTotalSize reads the real sum from the database.
        this.cachedSize = -1L;
    }

    /**
     * The read and the write happen under one lock. A counter that does not exist yet reads as 0,
     * so a first bump by 5 stores 5.
     */
    public final synchronized void incrementCounter(final String name, final long delta) {
        this.setCounter(name, this.getCounter(name) + delta);
    }

    public final synchronized long getTotalSize() {
        if (this.cachedSize < 0L) {
            // COALESCE turns the NULL sum of an empty table into 0.
            final Cursor cursor = ((EventDatabase) this.database).getWritableDatabase().rawQuery("SELECT COALESCE(SUM(size),0) FROM events", null);
            final long total;
            try {
                total = cursor.moveToFirst() ? cursor.getLong(0) : 0L;
            } catch (Throwable e) {
                // The cursor is closed on both the failing path and the normal path below.
                kotlin.io.CloseableKt.closeFinally(cursor, e);
                throw e;
            }
            kotlin.io.CloseableKt.closeFinally(cursor, null);
            this.cachedSize = total;
        }
        return this.cachedSize;
    }

    public final synchronized int getCount() {
        final Cursor cursor = ((EventDatabase) this.database).getWritableDatabase().rawQuery("SELECT COUNT(*) FROM events", null);
        final int count;
        try {
            count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Throwable e) {
            kotlin.io.CloseableKt.closeFinally(cursor, e);
            throw e;
        }
        kotlin.io.CloseableKt.closeFinally(cursor, null);
        return count;
    }

    public final synchronized long getCounter(final String name) {
        // name is bound as a parameter value, and a missing row gives 0.
        final Cursor cursor = ((EventDatabase) this.database).getWritableDatabase().rawQuery("SELECT v FROM counters WHERE name=?", new String[] { name });
        final long value;
        try {
            value = cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } catch (Throwable e) {
            kotlin.io.CloseableKt.closeFinally(cursor, e);
            throw e;
        }
        kotlin.io.CloseableKt.closeFinally(cursor, null);
        return value;
    }

    /**
     * Releases the database connection once a flush is over; the next read or write opens it again.
     */
    public final synchronized void cleanup() {
        ((EventDatabase) this.database).close();
    }

    /**
     * INSERT OR REPLACE on the primary key name creates the counter or overwrites its value.
     */
    public final synchronized void setCounter(final String name, final long value) {
        ((EventDatabase) this.database).getWritableDatabase().execSQL("INSERT OR REPLACE INTO counters(name, v) VALUES(?, ?)", new Object[] { name, Long.valueOf(value) });
    }
}
