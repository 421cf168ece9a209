package `fun`.harshit.studybooks.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.sync.BooksIngest
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * On-device reading stats — daily reading seconds, an estimated words-per-minute, a reading streak,
 * and recent-reading minutes. Persisted in the shared KV store (one small JSON blob).
 */
object BookStats {
    private const val KEY = "bk_stats"

    /** Bumped after each write so recompositions pick up new numbers. */
    var tick by mutableIntStateOf(0)
        private set

    /**
     * Keys are yyyyMMdd in Locale.US, so they sort in date order as plain strings; the trim in add
     * relies on that. A new formatter is made on each call because SimpleDateFormat holds mutable
     * state.
     */
    private fun day(t: Long = System.currentTimeMillis()) = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(t))

    private fun map(): MutableMap<String, Int> {
        val raw = BooksEnv.kvGet(KEY) ?: return HashMap()
        return try {
            // A missing, corrupt or non-integer blob gives an empty map, so the next write
            // replaces the stored stats.
            Json.parseToJsonElement(raw).jsonObject.mapValues { it.value.jsonPrimitive.int }
                .toMutableMap()
        } catch (_: Throwable) { HashMap() }
    }

    /**
     * A day counts toward the streak only with at least 60 seconds read.
     */
    private fun streakOk(m: Map<String, Int>, c: Calendar): Boolean = (m[day(c.timeInMillis)] ?: 0) >= 60

    /** Add [seconds] to today's reading total (optionally crediting it to [book]). */
    fun add(seconds: Int, book: String? = null) {
        // Zero or negative amounts are dropped before ingest or storage.
        if (seconds <= 0) return
        BooksIngest.reading(book, seconds)
        val m = map(); val d = day()
        m[d] = (m[d] ?: 0) + seconds
        // Keeps the 120 newest days. With 121 day keys, the oldest one is removed.
        m.keys.sorted().takeLast(120).let { keep -> m.keys.retainAll(keep.toSet()) }
        BooksEnv.kvPut(KEY, JsonObject(
            m.mapValues { JsonPrimitive(it.value) }
        ).toString())
        tick++
    }

    /** Reading minutes for the last [days] days, newest (today) → oldest. */
    fun recentMinutes(days: Int): List<Int> {
        val m = map(); val c = Calendar.getInstance(); val out = ArrayList<Int>()
        repeat(days) {
            // Integer division floors, so 119 seconds shows as 1 minute.
            out.add(((m[day(c.timeInMillis)] ?: 0) / 60))
            c.add(Calendar.DAY_OF_YEAR, -1)
        }
        return out
    }

    /** Current streak in days (try today first; a new day alone shouldn't break it). */
    fun streak(): Int {
        val m = map(); val c = Calendar.getInstance(); var n = 0
        // Without this, the streak would read 0 each morning until 60 seconds are logged today.
        if (!streakOk(m, c)) c.add(Calendar.DAY_OF_YEAR, -1)   // grace: try yesterday
        while (streakOk(m, c) && n < 400) { n++; c.add(Calendar.DAY_OF_YEAR, -1) }
        return n
    }

    fun todayMinutes(): Int = ((map()[day()] ?: 0) / 60)

    /** Estimated words-per-minute, 230 until samples have been folded in. Persisted under its own key. */
    fun wpm(): Int = BooksEnv.kvGet("bk_wpm")?.toIntOrNull() ?: 230

    /** Fold an observed words-per-minute sample [w] into the estimate (reliability-clamped + EMA). */
    fun sample(w: Float) {
        // Samples outside 60..900 are ignored. Example: 230 * 0.8 + 300 * 0.2 = 244. The result is
        // truncated, then held to 90..600.
        if (w in 60f..900f) BooksEnv.kvPut("bk_wpm", (wpm() * 0.8f + w * 0.2f).toInt().coerceIn(90, 600).toString())
    }
}
