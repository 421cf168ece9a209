package `fun`.harshit.studybooks.data

import `fun`.harshit.studybooks.BooksEnv
import island.IslandState
import islandpost.postIsland
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import kotlin.text.Regex

/** The Downloads dynamic-island: a progressive island while books are downloading — one book shows
 *  "Downloading <title>" + its live percent, several summarise as "Downloading N books" + the
 *  combined percent, and it disappears once everything finishes. */
object BooksIsland {
    /** Package name of this app. */
    const val APP = "com.example.studybooks"
    /** Island id for the download activity. */
    const val ID = "downloads"
    /** Safety net for a dead producer: the island fades on its own after this long. */
    const val TTL_MS = 30 * 60 * 1000L

    /** What to do with the live island for the current download activity. */
    enum class Op { NONE, PUBLISH, UPDATE, END }

    /** A download is active while it's resolving on the server or streaming to disk. */
    fun active(d: Dl) = d.phase == "server" || d.phase == "download"

    /** The aggregate island state for the current downloads, or null when nothing's active. [titles]
     *  maps book → title. Pure — decoupled from the process-wide [BookDl] singleton. */
    fun activity(state: Map<String, Dl>, titles: Map<String, String>, now: Long): IslandState? {
        // Only server and download phases count, so the island ends once no entry is in either
        // phase.
        val active = state.filterValues(::active)
        if (active.isEmpty()) return null
        val single = active.size == 1
        val head = active.values.first()
        val title = if (single) {
            val who = if (head.phase == "server") "Preparing " else "Downloading "
            // A task with no recorded title still gets a label.
            who + (titles[active.keys.first()] ?: "a book")
        } else "Downloading ${active.size} books"
        // Unweighted mean of fractions: 0.2 and 0.8 give 50% whatever the file sizes.
        val frac = (active.values.sumOf { it.fraction.toDouble() } / active.size).toFloat().coerceIn(0f, 1f)
        val sub = when {
            single && head.phase == "server" -> "The server is fetching it"
            // A total of zero or less means the size is not known yet, so "Starting" is shown
            // instead of "0%".
            head.total <= 0 && single -> "Starting"
            else -> "${(frac * 100).toInt()}%"
        }
        // The expiry is pushed 30 minutes ahead on every emission, so it lapses only when
        // emissions stop.
        return IslandState(title.take(80), sub, frac, now + TTL_MS)
    }

    /** What to do given the last-published identity [lastKey] and the current activity's identity [newKey]. */
    fun decide(lastKey: String?, newKey: String?): Op = when {
        newKey == null -> if (lastKey == null) Op.NONE else Op.END
        lastKey == null -> Op.PUBLISH
        lastKey == newKey -> Op.NONE
        else -> Op.UPDATE
    }

    /** A content-identity key: title + stable subtitle + ~5% progress bucket, so cosmetic re-emissions
     *  (the percent text and raw fraction jitter every tick) don't flood; substance changes — titles,
     *  phase, a 5% step — do. Null = no activity. */
    fun key(t: IslandState?): String? {
        if (t == null) return null
        // A subtitle that is only a percent becomes empty, so "42%" and "43%" share a key.
        // "Starting" and the server text stay.
        val stable = t.subtitle.replace(Regex("^[0-9]+%$"), "")   // drop the per-tick percent text
        // Example: 0.49 gives 9 and 0.50 gives 10. A null fraction gives -20, which is distinct
        // from 0%.
        val step = ((t.fraction ?: -1f) * 20).toInt()             // 5% buckets
        return "${t.title}|$stable|$step"
    }

    private val titles = ConcurrentHashMap<String, String>()
    @Volatile private var started = false
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Record a new task's title and start the single watcher on first call. Failures are swallowed;
     *  the island is best-effort. */
    fun watch(id: String, title: String) {
        runCatching {
            titles[id] = title
            // This return exits watch. The title is already stored for the running watcher.
            if (started) return
            started = true
            scope.launch {
                var last: String? = null
                BookDl.state.collect { m ->
                    runCatching {
                        val t = activity(m, titles, System.currentTimeMillis())
                        val k = key(t)
                        val app = BooksEnv.app
                        when (decide(last, k)) {
                            // PUBLISH and UPDATE need a non-null key, and key is null only for a
                            // null state, so t is non-null here.
                            Op.PUBLISH -> app.postIsland("publish", t!!, "com.example.studylauncher")
                            Op.UPDATE -> app.postIsland("update", t!!, "com.example.studylauncher")
                            Op.END -> app.postIsland("end", null, "com.example.studylauncher")
                            Op.NONE -> {}
                        }
                        // Skipped when postIsland throws, so the same change is retried on the
                        // next emission.
                        last = k
                    }
                }
            }
        }
    }
}
