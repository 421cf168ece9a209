package `fun`.harshit.studybooks.sync

/**
 * Phrases the capture sync state as one short status line. Pure presentation:
 * the caller passes in the counts, the token state and the current time.
 */
object SyncStatus {

    /** Human form of an elapsed duration of [ms] milliseconds: "42s", "12m", "5h", "3d". */
    fun ago(ms: Long): String {
        // Negative input, such as a last upload stamped after now, shows as "0s" rather than a
        // minus sign.
        val s = (ms / 1000).coerceAtLeast(0)
        // Each unit runs to 90 or 36 of itself before the next takes over, and values round down:
        // 5399s gives "89m", 5400s gives "1h", 129600s gives "1d".
        return when {
            s < 90 -> "${s}s"
            s < 90 * 60 -> "${s / 60}m"
            s < 36 * 3600 -> "${s / 3600}h"
            else -> "${s / 86400}d"
        }
    }

    /**
     * Builds the status line, in order:
     *  - capture off        -> "Off. Nothing is sent."
     *  - no server token    -> "Waiting for the server token (open Study Home once)"
     *  - always counts + age-> "3 queued, 141 sent, 0 failed · last upload 2h ago"
     *     (before any upload: "no upload yet" instead of age)
     *  - backfill in flight -> " · sending existing data"
     */
    fun line(
        enabled: Boolean,
        hasToken: Boolean,
        queued: Int,
        sent: Long,
        failed: Long,
        lastUploadAt: Long,
        backfillPending: Boolean,
        now: Long,
    ): String {
        if (!enabled) return "Off. Nothing is sent."
        val parts = buildList {
            // No early return here, so the counts still follow the waiting notice.
            if (!hasToken) add("Waiting for the server token (open Study Home once)")
            add("$queued queued, $sent sent, $failed failed")
            // Any non-positive timestamp means nothing was ever uploaded.
            add(if (lastUploadAt <= 0) "no upload yet" else "last upload ${ago(now - lastUploadAt)} ago")
            if (backfillPending) add("sending existing data")
        }
        return parts.joinToString(" · ")
    }
}
