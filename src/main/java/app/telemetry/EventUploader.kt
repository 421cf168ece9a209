/*
 * Sends stored events in batches taken in id order, removing rows the server settles and keeping
 * the others for a later attempt. flushEvents reads each batch under a lock on the store, passes
 * it to uploadBatch, and turns a RETRY into a growing delay kept in the nextAttemptAt counter.
 * uploadBatch builds and sends the body, then processBatchResponse chooses by status code which
 * rows to delete and which counters to raise. A 413 splits the batch and recurses back into
 * uploadBatch. Every exit from flushEvents calls store cleanup first.
 */
package app.telemetry

import app.ui.LazyValueLambda
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import payload.EventFormatter
import util.bump
import java.util.concurrent.CancellationException

/** Flushes persisted events to the endpoint, with backoff between failed attempts. */
class EventUploader(
    val queue: EventQueue,
    val meta: QueueStore,
    val endpoint: String,
    val tagSource: LazyValueLambda,
    val client: UploadClient
) {
    /**
     * Delays start at 5000 and double with each failed attempt up to the 900000 cap, in Clock()
     * units.
     */
    companion object {
        private const val BATCH_SIZE = 200
        private const val BACKOFF_BASE = 5000L
        private const val BACKOFF_MAX = 900000L
        private const val KEY_NEXT_ATTEMPT = "nextAttemptAt"
    }

    /**
     * Uploads up to [rounds] batches of at most [BATCH_SIZE] events.
     * The result tells whether a retry has been scheduled.
     */
    suspend fun flushEvents(force: Boolean, rounds: Int): FlushResult {
        // Unless forced, nothing is sent while Clock() is still before nextAttemptAt, and force
        // skips that wait.
        if (!force && Clock() < meta.getCounter(KEY_NEXT_ATTEMPT)) {
            queue.store.cleanup()
            return FlushResult(false)
        }
        var total = 0
        var round = 0
        // At most rounds batches are sent; rounds of zero or less sends nothing but still runs
        // cleanup.
        while (round < rounds) {
            round++
            val store = queue.store
            val limit = BATCH_SIZE.coerceIn(1, BATCH_SIZE)
            // The read holds the store's monitor, so it never overlaps other code that locks the
            // same store object.
            val batch = synchronized(store) {
                val cursor = (store.database as EventDatabase).writableDatabase
                    .rawQuery("SELECT id, json, size, dedupe FROM events ORDER BY id LIMIT $limit", null)
                cursor.use {
                    buildList {
                        while (it.moveToNext()) {
                            val id = it.getLong(0)
                            val json = it.getString(1)
                            it.getInt(2)
                            val dedupe = it.getString(3)
                            add(EventRow(dedupe, json, id))
                        }
                    }
                }
            }
            // An empty queue ends the loop early.
            if (batch.isEmpty()) break
            val before = meta.getCounter("sent")
            val outcome = uploadBatch(batch)
            val after = meta.getCounter("sent")
            total += (after - before).toInt()
            if (outcome == UploadResult.RETRY) {
                val attempt = meta.getCounter("attempt").toInt()
                meta.setCounter("attempt", (attempt + 1).toLong())
                val now = Clock()
                // The attempt count is read before it is raised and clamped to 0..10: attempt 0
                // gives 5000, attempt 3 gives 40000, and attempt 8 gives 1280000, which the cap
                // cuts to 900000.
                val delay = (BACKOFF_BASE shl attempt.coerceIn(0, 10)).coerceAtMost(BACKOFF_MAX)
                meta.setCounter(KEY_NEXT_ATTEMPT, delay + now)
                bump(meta, "retries")
                queue.store.cleanup()
                return FlushResult(true)
            }
            // A batch without RETRY resets the attempt count, so the next failure waits only the
            // base delay again.
            meta.setCounter("attempt", 0L)
        }
        queue.store.cleanup()
        return FlushResult(false)
    }

    suspend fun uploadBatch(batch: List<EventRow>): UploadResult {
        val resp: UploadResponse
        try {
            val json = EventFormatter.buildBody(batch, endpoint, tagSource.invoke() as String?)
            val checksum = EventFormatter.checksum(batch)
            resp = client(json, checksum)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            meta.setCounter("lastCode", -1L)
            // Only the low 16 bits of the exception class name's hash are kept, which puts it in
            // 0..65535.
            meta.setCounter("lastErrHash", e.javaClass.simpleName.hashCode().toLong() and 0xffffL)
            (e.message ?: "").take(60)
            return UploadResult.RETRY
        }
        meta.setCounter("lastCode", resp.code.toLong())
        return processBatchResponse(batch, resp)
    }

    private suspend fun processBatchResponse(batch: List<EventRow>, resp: UploadResponse): UploadResult {
        val code = resp.code
        return when {
            code in 200..299 -> {
                val body = resp.body
                val root = try {
                    (if (body != null) Json.parseToJsonElement(body) else null) as? JsonObject
                } catch (e: Exception) { null }
                // The first key present out of results, rejected and errors is used; entries
                // without an integer i or a reason are dropped.
                val arr = (root?.get("results")
                    ?: root?.get("rejected")
                    ?: root?.get("errors")) as? JsonArray
                val results: List<EventKind> = arr?.mapNotNull {
                    val o = it as? JsonObject ?: return@mapNotNull null
                    val idx = (o["i"] as? JsonPrimitive)?.content?.toIntOrNull() ?: return@mapNotNull null
                    val reason = (o["reason"] as? JsonPrimitive)?.content ?: return@mapNotNull null
                    EventKind(idx, reason)
                } ?: emptyList()
                // Indexes outside the batch are ignored. In a batch of 5 with entries for 1
                // (accepted), 3 (not accepted) and 9, index 9 is dropped, row 3 stays queued, rows
                // 0, 1, 2 and 4 are deleted, sent rises by 4 - 1 = 3, and the result is RETRY.
                val valid = results.filter { it.index in batch.indices }
                val rejected = valid.filter { !it.isAccepted() }.map { it.index }.toSet()
                val accepted = valid.filter { it.isAccepted() }
                for (r in accepted) {
                    bump(meta, "skipped")
                    bump(meta, "skip_${r.reason.replace(':', '_')}")
                }
                // Rows without any result entry are deleted as delivered; only entries that are
                // not accepted keep their rows.
                val toDelete = batch.filterIndexed { i, _ -> i !in rejected }
                queue.deleteByIds(toDelete)
                val acceptedToDelete = toDelete.size - accepted.size
                meta.incrementCounter("sent", acceptedToDelete.toLong())
                meta.setCounter("lastUploadAt", Clock())
                if (rejected.isEmpty()) UploadResult.DONE else UploadResult.RETRY
            }
            // With 5 rows the halves are rows 0..1 and 2..4, and each half may split again on
            // another 413.
            code == 413 -> {
                // Payload too large: split in half, or drop a single oversized event.
                if (batch.size == 1) {
                    queue.deleteByIds(batch)
                    bump(meta, "failed")
                    bump(meta, "skip_too_large")
                    UploadResult.DONE
                } else {
                    val mid = batch.size / 2
                    val r1 = uploadBatch(batch.subList(0, mid))
                    // The second half is sent only if the first did not ask for a retry.
                    if (r1 == UploadResult.RETRY) UploadResult.RETRY
                    else uploadBatch(batch.subList(mid, batch.size))
                }
            }
            // These codes delete the whole batch as failed and return DONE, so flushEvents moves
            // on to the next batch.
            code == 400 || code == 422 -> {
                queue.deleteByIds(batch)
                meta.incrementCounter("failed", batch.size.toLong())
                UploadResult.DONE
            }
            else -> UploadResult.RETRY
        }
    }
}
