package `fun`.harshit.studybooks.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import app.telemetry.StatusException
import `fun`.harshit.studybooks.BooksEnv
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/** Syncs reading progress and annotations with the server.
 *
 *  Every local write goes into a persisted outbox (kv) and only leaves it after
 *  the server confirms it; kick() and sync() drain the outbox in order. Successive
 *  writes for the same key collapse to the newest one, and on failure everything
 *  stays queued. After a failure automatic syncing backs off: 5 min on 404,
 *  15 s otherwise. */
object BookSync {
    /**
     * SupervisorJob keeps one failed launch from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Serializes drains so one op is never sent by two coroutines at once.
     */
    private val lock = Mutex()
    @Volatile private var lastAttempt = 0L
    @Volatile private var backoffUntil = 0L   // no automatic syncing before this time
    var lastOkAt by mutableLongStateOf(BooksEnv.kvGet("sync_ok")?.toLongOrNull() ?: 0L)
        private set
    var failure by mutableStateOf<String?>(null)
        private set
    /** Changes still waiting in the outbox. */
    var pending by mutableIntStateOf(0)
        private set
    /** True while a round is running — line() then reads "Syncing…". */
    var syncing by mutableStateOf(false)
        private set
    /** How many pull rounds actually changed local data. */
    var pulled by mutableIntStateOf(0)
        private set

    /** One-line sync status. */
    fun line(): String {
        // E.g. " · 1 change waiting" or " · 3 changes waiting".
        val q = if (pending > 0) " · $pending change${if (pending == 1) "" else "s"} waiting" else ""
        return when {
            syncing -> "Syncing…"
            failure != null -> (if (lastOkAt > 0) "Offline · last synced ${ago(lastOkAt)}" else "Offline") + q
            lastOkAt > 0 -> "Synced ${ago(lastOkAt)}$q"
            else -> "Not synced yet$q"
        }
    }
    private fun ago(at: Long): String {
        // Clamped so a timestamp in the future reads "just now". Example: 90 min → "1 h ago", 3000
        // min → "2 d ago".
        val m = maxOf(0, (System.currentTimeMillis() - at) / 60000)
        return when {
            m < 1 -> "just now"
            m < 60 -> "$m min ago"
            m < 1440 -> "${m / 60} h ago"
            else -> "${m / 1440} d ago"
        }
    }

    /** Queues the reading progress of one book into the outbox. */
    fun push(
        id: String, title: String, chapter: Int, off: Int,
        overall: Float, annos: List<Anno>,
    ) {
        // Nothing is queued while signed out. pullProgress later queues stored progress that is
        // newer than the server's.
        if (BooksEnv.token == null) return
        // frac comes from the stored progress (0 if none), not from a parameter; off and overall
        // come from the caller.
        enqueue("p:$id", "POST", "/actions/books/progress",
            progBody(id, chapter, off, BookProgress.get(id)?.frac ?: 0f,
                overall, System.currentTimeMillis()))
    }

    /** Queues an annotation upsert. Creating it again removes a tombstone of
     *  that id. */
    @Synchronized
    fun queueAnno(book: String, anno: Anno, send: Boolean = true) {
        val map = tombs()
        // The tombstone is cleared even without a token, so a recreated annotation is not filtered
        // out by later pulls.
        if (map.remove("$book|${anno.id}") != null) saveTombs(map)   // back alive
        if (BooksEnv.token == null) return
        enqueue("a:$book|${anno.id}", "POST", "/actions/books/annotations",
            annoBody(book, anno), send)
    }

    /** Queues a deletion — upsert-by-id can't express deletions. Also writes a
     *  local tombstone so the next pull doesn't bring the annotation back. */
    @Synchronized
    fun queueAnnoDelete(book: String, id: String) {
        val map = tombs()
        // pullAnnos skips server versions whose updatedAt is at or before this time. An equal
        // timestamp counts as deleted.
        map["$book|$id"] = System.currentTimeMillis()
        saveTombs(map)
        if (BooksEnv.token == null) return
        // Uses the same key as the upsert, so a delete replaces a queued upsert for that
        // annotation and a later upsert replaces the delete.
        enqueue("a:$book|$id", "DELETE",
            "/actions/books/annotations?bookId=${urlEncode(book)}&id=${urlEncode(id)}", null)
    }

    /** Drains the outbox in the background; does nothing without a token or
     *  during backoff. */
    fun kick() { if (System.currentTimeMillis() >= backoffUntil && BooksEnv.token != null) scope.launch { lock.withLock { drainLocked() } } }

    fun syncSoon(force: Boolean = false) { scope.launch { runCatching { sync(force) } } }

    suspend fun sync(force: Boolean = false) {
        val now = System.currentTimeMillis()
        // At most one non-forced attempt per 30 s. force bypasses both this throttle and the
        // backoff.
        if (!force && (now - lastAttempt < 30_000 || now < backoffUntil)) return
        lastAttempt = now
        if (BooksEnv.token == null) BooksEnv.resolveToken()
        if (BooksEnv.token == null) { failure = "Not signed in to the server"; return }
        // syncing is set only after the lock is taken and always reset in finally.
        lock.withLock { syncing = true
            try {
                drainLocked()              // push queued changes first,
                BookFiles.load()           // then refresh the file list,
                pullProgress()             // then pull progress,
                pullAnnos()                // then annotations.
                // Only report success if the outbox is really empty afterwards.
                if (drainLocked()) { failure = null; lastOkAt = System.currentTimeMillis()
                    BooksEnv.kvPut("sync_ok", lastOkAt.toString()) }
            } catch (e: CancellationException) { throw e
            } catch (e: Exception) { fail(e) } finally { syncing = false } }
    }

    // region Outbox

    private class Op(val key: String, val method: String, val path: String,
                     val body: JsonObject?)
    private val outbox = LinkedHashMap<String, Op>()   // newest op per key, in insertion order
    private var loaded = false

    /** Sends the outbox in order and stops at the first failure; everything
     *  still waiting stays queued. Caller holds the lock. True = empty. */
    private suspend fun drainLocked(): Boolean {
        load()
        if (BooksEnv.token == null) return false     // not signed in: outbox stays queued
        while (true) {
            // Only the head is read under the monitor; the request runs outside it, so enqueue is
            // never blocked by network I/O.
            val op = synchronized(outbox) { outbox.values.firstOrNull() } ?: return true
            try {
                if (op.method == "DELETE") withContext(Dispatchers.IO) {
                    BooksEnv.api.sendRequest(op.path, "DELETE", null, true) }
                else withContext(Dispatchers.IO) {
                    // A POST without a body sends an empty JSON object.
                    BooksEnv.api.sendRequest(op.path, "POST", op.body ?: JsonObject(emptyMap()), true) }
            } catch (e: CancellationException) { throw e
            } catch (e: StatusException) {
                // Other client errors won't heal on retry; the op is dropped so it
                // doesn't block the queue behind it.
                if (e.statusCode in 400..499 && e.statusCode !in listOf(401, 403, 404, 408, 429))
                    // 401, 403, 404, 408 and 429 are not dropped: they stop the drain and trigger
                    // backoff like any other failure.
                    Unit
                else { fail(e); return false }
            }
            catch (e: Exception) { fail(e); return false }
            // Op is not a data class, so == compares identity. If enqueue replaced this key while
            // the request was in flight, the newer op stays queued and is sent on the next pass.
            synchronized(outbox) { if (outbox[op.key] == op) outbox.remove(op.key); persist() }
        }
    }

    /** A new op for the same key replaces the old one — only the newest state
     *  is sent. */
    private fun enqueue(key: String, method: String, path: String, body: JsonObject?,
                        kick: Boolean = true) {
        load()
        synchronized(outbox) {
            // A plain put on an existing key would keep its old position in a LinkedHashMap.
            // Removing it first moves the key to the back.
            outbox.remove(key)  // move to the back = newest wins
            outbox[key] = Op(key, method, path, body)
            persist()
        }
        if (kick) kick()
    }

    /** Turns a failure into a short status text and backs off: 5 min on 404,
     *  15 s otherwise. */
    private fun fail(e: Exception) {
        // 0 marks failures without an HTTP status, such as I/O errors.
        val code = (e as? StatusException)?.statusCode ?: 0
        failure = when {
            code == 0 -> "No connection to the server"
            code == 401 || code == 403 -> "Not signed in to the server"
            code == 404 -> "The server has no sync routes yet"
            else -> e.message ?: "Server error"
        }
        // 404 → now + 300,000 ms (5 min); anything else → now + 15,000 ms.
        backoffUntil = System.currentTimeMillis() + if (code == 404) 300_000L else 15_000L
    }

    private fun load(): Unit = synchronized(outbox) {
        if (loaded) return
        // Set before parsing, so an unreadable stored outbox is not parsed again. Entries without
        // k or p are skipped, and m defaults to POST.
        loaded = true
        runCatching {
            val a = Json.parseToJsonElement(BooksEnv.kvGet("sync_outbox").orEmpty().ifBlank { "[]" }) as JsonArray
            for (e in a) {
                val o = e as? JsonObject ?: continue
                val k = o.str("k") ?: continue
                outbox[k] = Op(k, o.str("m") ?: "POST", o.str("p") ?: continue, o["b"] as? JsonObject)
            }
        }
        pending = outbox.size
    }

    private fun persist() {
        // An empty outbox is stored as "", which load() reads back as "[]".
        BooksEnv.kvPut("sync_outbox", if (outbox.isEmpty()) "" else
            JsonArray(outbox.values.map { op -> buildJsonObject {
                put("k", op.key); put("m", op.method); put("p", op.path)
                op.body?.let { put("b", it) } } }).toString())
        pending = outbox.size
    }

    // endregion
    // region Pull

    /** Imports server annotations, last writer wins; where ours is newer it is
     *  queued back up so both sides converge on the newest one. */
    private suspend fun pullAnnos() {
        val annos = entriesOf(
            withContext(Dispatchers.IO) { BooksEnv.api.sendRequest(
                "/actions/books/annotations", "GET", null, false) },
            "entries", "annotations", "items", "data")
        val tombs = tombs()
        var changed = false
        // Entries without a bookId are ignored.
        val byBook = annos.groupBy { it.str("bookId").orEmpty() }
            .filterKeys { it.isNotEmpty() }
        for ((bookId, list) in byBook) {
            val local = BookAnnos.list(bookId).toMutableList()
            var dirty = false
            for (a in list) {
                val id = a.str("id") ?: continue
                // Missing timestamps read as 0, so any local copy with a later at wins.
                val at = a.num("updatedAt", "at").toMillis()
                if (tombs[bookId + "|" + id]?.let { it >= at } == true) continue  // deleted locally after their change
                val theirs = Anno(
                    id = id, type = a.str("type") ?: "hl",
                    ch = a.num("ch", "chapter").toInt(), s = a.num("s", "start").toInt(),
                    e = a.num("e", "end").toInt(), text = a.str("text").orEmpty(),
                    color = a.num("color").toInt(), note = a.str("note").orEmpty(),
                    at = at,
                )
                val i = local.indexOfFirst { it.id == id }
                if (i < 0) { local.add(theirs); dirty = true }
                else if (at > local[i].at) { local[i] = theirs; dirty = true }
                else if (local[i].at > at) queueAnno(bookId, local[i], send = false)  // they're stale, send ours up
            }
            if (dirty) {
                BookAnnos.save(bookId, local)
                changed = true
            }
        }

        // Queue local annotations the server doesn't have, except tombstoned ones.
        val theirs = annos.mapNotNull { a -> (a.str("bookId") ?: return@mapNotNull null)
            .let { b -> (a.str("id") ?: return@mapNotNull null).let { "$b|$it" } } }.toSet()
        // Covers only books in BookFiles.list, which sync() refreshes just before the pulls.
        for (book in BookFiles.list.value) for (a in BookAnnos.list(book.id))
            if ("${book.id}|${a.id}" !in theirs && "${book.id}|${a.id}" !in tombs)
                queueAnno(book.id, a, send = false)
        if (changed) pulled++
    }

    private suspend fun pullProgress() {
        val entries = entriesOf(
            withContext(Dispatchers.IO) { BooksEnv.api.sendRequest(
                "/actions/books/progress", "GET", null, false) },
            "entries", "progress", "items", "data")
        var changed = false
        val theirAt = HashMap<String, Long>()
        for (p in entries) {
            val id = p.str("bookId", "id") ?: continue
            val at = p.num("updatedAt", "at").toMillis()
            theirAt[id] = at
            if (BookProgress.get(id)?.let { at <= it.at } == true) continue
            val overall = ProgressMath.serverFraction(p.doubleOf("overall"))
            // theirAt is already recorded, so an empty server entry is skipped here but still
            // blocks sending ours unless ours is newer.
            if (!(overall > 0f) && p.num("chapter") <= 0) continue
            val chapter = p.num("chapter").toInt().coerceAtLeast(0)
            val frac = ProgressMath.serverFraction(p.doubleOf("fraction"))
            // -1 only when the key is absent; a present but non-numeric offset reads as 0.
            val offset = p["offset"]?.let { p.num("offset").toInt() } ?: -1
            BookProgress.putAt(id, chapter, frac, overall, offset, at)
            changed = true
        }
        // Send ours up when the server has none or ours is newer.
        for (book in BookFiles.list.value) {
            val p = BookProgress.get(book.id) ?: continue
            // Same emptiness rule as the pull, so books never opened are never sent.
            if (p.overall <= 0f && p.chapter == 0) continue
            val theirs = theirAt[book.id]
            if (theirs == null || p.at > theirs)
                enqueue("p:${book.id}", "POST", "/actions/books/progress",
                    progBody(book.id, p.chapter, p.off, p.frac, p.overall, p.at), kick = false)
        }
        if (changed) pulled++
    }

    // endregion
    // region Bodies + tombs + small helpers

    private fun progBody(bookId: String, chapter: Int, offset: Int,
                         frac: Float, overall: Float, at: Long) = buildJsonObject {
        put("bookId", bookId); put("chapter", chapter); put("offset", offset)
        put("fraction", ProgressMath.clamp01(frac)); put("overall", ProgressMath.clamp01(overall))
        put("updatedAt", at)
    }

    private fun annoBody(bookId: String, a: Anno) = buildJsonObject {
        put("bookId", bookId); put("id", a.id); put("type", a.type); put("ch", a.ch)
        put("s", a.s); put("e", a.e); put("text", a.text); put("color", a.color)
        put("note", a.note); put("updatedAt", a.at)
    }

    /** Tombstone = the anno was deleted locally, so a pull doesn't restore it.
     *  kv JSON `{ "bookId|annoId": deletedAtMillis }` kept 90 days, then gone. */
    private fun tombs(): MutableMap<String, Long> = runCatching {
        // Any parse failure, including a non-numeric value, yields an empty map.
        val o = Json.parseToJsonElement(BooksEnv.kvGet("bk_tomb").orEmpty().ifBlank { "{}" }) as JsonObject
        LinkedHashMap(o.mapValues { (it.value as JsonPrimitive).long })
    }.getOrElse { LinkedHashMap() }
    private fun saveTombs(m: Map<String, Long>) {
        // 90 days = 7,776,000,000 ms. Old tombstones are pruned only when something is saved.
        val newEnough = m.filterValues { it > System.currentTimeMillis() - 90L * 86_400_000L }
        BooksEnv.kvPut("bk_tomb",
            JsonObject(newEnough.mapValues { JsonPrimitive(it.value) }).toString())
    }

    /** Accepts a bare array or an object holding one under one of the given
     *  keys; anything else fails with 502. */
    private fun entriesOf(el: JsonElement, vararg containers: String): List<JsonObject> {
        // Takes the first listed key that holds an array. Through fail() the 502 backs off 15 s.
        val arr = when (el) {
            is JsonArray -> el
            else -> containers.firstNotNullOfOrNull { (el as? JsonObject)?.get(it) as? JsonArray }
                ?: throw StatusException("Unexpected answer", 502)
        }
        return arr.mapNotNull { it as? JsonObject }
    }

    /**
     * Blank strings count as missing, so the next key is tried.
     */
    private fun JsonObject.str(vararg keys: String) =
        keys.firstNotNullOfOrNull { (this[it] as? JsonPrimitive)?.contentOrNull?.takeIf(String::isNotBlank) }
    /**
     * Doubles are truncated, e.g. 12.7 → 12; 0 if no key holds a number.
     */
    private fun JsonObject.num(vararg keys: String): Long =
        keys.firstNotNullOfOrNull { val p = this[it] as? JsonPrimitive ?: return@firstNotNullOfOrNull null
            p.longOrNull ?: p.doubleOrNull?.toLong() } ?: 0L
    /** First numeric value among the keys, 0.0 if none. */
    private fun JsonObject.doubleOf(vararg keys: String): Double =
        keys.firstNotNullOfOrNull { (this[it] as? JsonPrimitive)?.doubleOrNull } ?: 0.0
    /** Small positive values are seconds; converts them to milliseconds. */
    private fun Long.toMillis() = if (this in 1..99_999_999_999L) this * 1000L else this

    /** URL-encodes a query value. */
    private fun urlEncode(s: String) =
        URLEncoder.encode(s, "UTF-8")

    // endregion
}
