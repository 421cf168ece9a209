/*
 * Emits each source's records in order, in slices of chunk size, through emit. After each slice it
 * saves the last record's kind|id as that source's cursor and flushes. Before a slice, if backlog
 * exceeds maxBacklog it flushes once, and if the backlog is still too high it stops with complete
 * = false. Between slices of one source it waits throttleMs, and when a source is done its cursor
 * is cleared.
 */
package `fun`.harshit.studybooks.sync

/** Emits the records of each source in chunks, keeping a cursor per source so a later run resumes. */
class BackfillRunner(
    private val sources: List<BackfillSource>,
    private val progress: SyncProgress,
    private val emit: (SyncRec) -> Boolean,
    private val flush: suspend () -> Unit,
    private val backlog: () -> Int,
    private val pause: suspend (Long) -> Unit,
    private val chunk: Int = 200,
    private val throttleMs: Long = 400L,
    private val maxBacklog: Int = 2_000,
) {
    class Result(val emitted: Int, val chunks: Int, val complete: Boolean)

    suspend fun run(): Result {
        var emittedTotal = 0
        var chunks = 0
        for (source in sources) {
            val records = source.load()
            val token = progress.cursor(source.name)
            var i = if (token == null) 0 else {
                // A cursor whose record is no longer in the list gives -1, so that source is read
                // again from its start.
                val idx = records.indexOfFirst { "${it.kind}|${it.id}" == token }
                if (idx < 0) 0 else idx + 1     // resume after the record the cursor points at
            }

            while (i < records.size) {
                if (backlog() > maxBacklog) {
                    flush()
                    if (backlog() > maxBacklog) return Result(emittedTotal, chunks, complete = false)
                }
                val slice = records.subList(i, minOf(records.size, i + chunk))
                // Only records that emit accepts with true are counted.
                for (rec in slice) if (emit(rec)) emittedTotal++
                i += slice.size
                chunks++
                val last = slice.last()
                progress.setCursor(source.name, "${last.kind}|${last.id}")
                flush()
                if (i < records.size) pause(throttleMs)
            }
            // With no cursor, a later run reads this source from the beginning.
            progress.setCursor(source.name, null)
        }
        return Result(emittedTotal, chunks, complete = true)
    }
}
