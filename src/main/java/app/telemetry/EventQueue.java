/*
 * Writes telemetry events into the SQLite queue held by QueueStore and keeps that queue within a
 * row count and a total size. enqueue turns an event into one JSON envelope, inserts it under its
 * dedupe key, then trims the oldest rows. deleteByIds removes given rows by id. Every write locks
 * the store object, the same monitor its synchronized methods use. Every delete sets cachedSize to
 * -1, so the next getTotalSize sums the table again.
 */
package app.telemetry;

import util.Counters;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementBuildersKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonObjectBuilder;

public final class EventQueue {
    /**
     * Row cap. When an insert pushes the queue past it, the oldest rows are dropped.
     */
    public final int maxCount;
    public final long maxBytes;
    public final QueueStore store;

    public EventQueue(final QueueStore store) {
        this.maxCount = 300_000;
        // 250 MiB
        this.maxBytes = 262_144_000L;
        this.store = store;
    }

    /**
     * Builds one DELETE ... IN (...) statement from the rows' ids. An empty list runs no SQL and
     * leaves cachedSize alone.
     */
    public final void deleteByIds(final List list) {
        final QueueStore store = this.store;
        final ArrayList ids = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
        final Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ids.add(Long.valueOf(((EventRow) iterator.next()).id));
        }
        synchronized (store) {
            if (!ids.isEmpty()) {
                final SQLiteDatabase writableDatabase = ((EventDatabase) store.database).getWritableDatabase();
                final StringBuilder sb = new StringBuilder("DELETE FROM events WHERE id IN (");
                // A limit of -1 means joinToString never truncates, so every id goes into the one
                // statement; ids 3, 8 and 9 give IN (3,8,9).
                sb.append(kotlin.collections.CollectionsKt.joinToString(ids, ",", "", "", -1, "...", null));
                sb.append(')');
                writableDatabase.execSQL(sb.toString());
                // The deleted rows' sizes are not summed here, so the cached total is marked
                // unknown.
                store.cachedSize = -1L;
            }
        }
    }

    /**
     * Returns false when a row with the same dedupe key already exists. Otherwise it returns true
     * once the event is stored, whatever the trimming afterwards does.
     */
    public final boolean enqueue(final QueuedEvent queuedEvent) {
        final Map collection = new LinkedHashMap();
        final JsonObject payload = queuedEvent.payload;
        final Iterator iterator = payload.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry entry = (Map.Entry) iterator.next();
            // Keys in QueuedEvent.RESERVED_KEYS are left out of the nested payload. subject,
            // severity, tags and upsert are read from the original payload below and lifted to the
            // top level when present.
            if (!QueuedEvent.RESERVED_KEYS.contains((String) entry.getKey())) {
                collection.put(entry.getKey(), entry.getValue());
            }
        }
        final JsonObject jsonObject = new JsonObject(collection);
        final JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();
        // Envelope keys go in the order ts, kind, subject, severity, tags, payload, dedupeKey,
        // upsert; any of the four optional ones that is absent is skipped.
        JsonElementBuildersKt.put(jsonObjectBuilder, "ts", Long.valueOf(queuedEvent.ts));
        JsonElementBuildersKt.put(jsonObjectBuilder, "kind", queuedEvent.kind);
        final JsonElement jsonElement = payload.get("subject");
        if (jsonElement != null) {
            jsonObjectBuilder.put("subject", jsonElement);
        }
        final JsonElement jsonElement2 = payload.get("severity");
        if (jsonElement2 != null) {
            jsonObjectBuilder.put("severity", jsonElement2);
        }
        final JsonElement jsonElement3 = payload.get("tags");
        if (jsonElement3 != null) {
            jsonObjectBuilder.put("tags", jsonElement3);
        }
        jsonObjectBuilder.put("payload", jsonObject);
        JsonElementBuildersKt.put(jsonObjectBuilder, "dedupeKey", queuedEvent.dedupeKey);
        final JsonElement jsonElement4 = payload.get("upsert");
        if (jsonElement4 != null) {
            jsonObjectBuilder.put("upsert", jsonElement4);
        }
        final String json = jsonObjectBuilder.build().toString();
        final QueueStore store = this.store;
        final String dedupeKey = queuedEvent.dedupeKey;
        // size is the string's char count in UTF-16 units, and maxBytes is compared against the
        // sum of these counts.
        final int length = json.length();
        final boolean inserted;
        synchronized (store) {
            final SQLiteDatabase writableDatabase = ((EventDatabase) store.database).getWritableDatabase();
            final ContentValues values = new ContentValues();
            values.put("dedupe", dedupeKey);
            values.put("json", json);
            values.put("size", Integer.valueOf(length));
            // With CONFLICT_IGNORE, a duplicate dedupe value makes insert return -1 instead of
            // throwing.
            final long insert = writableDatabase.insertWithOnConflict("events", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            // An unknown total (-1) stays unknown; a known total grows by this row's length.
            if (insert != -1L && store.cachedSize >= 0L) {
                store.cachedSize += length;
            }
            inserted = insert != -1L;
        }
        if (!inserted) {
            return false;
        }
        // Only a newly inserted row is counted as queued, because a duplicate has already returned
        // above.
        Counters.bump(store, "queued");
        // Drop the oldest events while over the count or size limit, in at most 50 rounds.
        int attempts = 0;
        while (store.getCount() > this.maxCount || store.getTotalSize() > this.maxBytes) {
            if (attempts >= 50) {
                break;
            }
            final int excess = Math.max(store.getCount() - this.maxCount, 0);
            // Example: 300,010 rows under the size cap gives an excess of 10, so 10 rows are
            // deleted. Rows at or under the count cap but over 262,144,000 in size give max(0,
            // 500) = 500. Every round deletes at least 1.
            final int toDelete = Math.max(excess, Math.max(store.getTotalSize() > this.maxBytes ? 500 : 0, 1));
            final int deleted;
            synchronized (store) {
                // Ordering by the AUTOINCREMENT id removes the earliest inserted rows first.
                try (SQLiteStatement statement = ((EventDatabase) store.database).getWritableDatabase()
                        .compileStatement("DELETE FROM events WHERE id IN (SELECT id FROM events ORDER BY id LIMIT " + toDelete + ")")) {
                    deleted = statement.executeUpdateDelete();
                }
                store.cachedSize = -1L;
            }
            // A round that deletes nothing ends the loop instead of repeating up to the 50-round
            // limit.
            if (deleted == 0) {
                break;
            }
            // dropped grows by the rows actually deleted, which can be fewer than toDelete.
            store.incrementCounter("dropped", deleted);
            attempts++;
        }
        return true;
    }
}
