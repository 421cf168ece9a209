/*
 * Stores each book's reading position as one pipe-separated string under a key built from
 * BookFiles.safe(id), and parses it back into a Position. Every write or clear increments tick so
 * Compose readers refresh. put and clear also notify BooksIngest, but putAt does not.
 */
package `fun`.harshit.studybooks.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.sync.BooksIngest

object BookProgress {
    // Bumped on every write.
    var tick by mutableIntStateOf(0); private set
    fun bump() { tick++ }

    fun put(
        id: String, chapter: Int, frac: Float, overall: Float,
        off: Int = -1
    ) {
        // For example, chapter 3 with frac 0.5 and overall 1.4 stores "3|0.5|1.0|<now
        // millis>|-1|2". The trailing 2 is read back as ver; strings without it default to 1.
        BooksEnv.kvPut(
            "bk_p_${BookFiles.safe(id)}",
            "$chapter|${ProgressMath.clamp01(frac)}|${ProgressMath.clamp01(overall)}|${System.currentTimeMillis()}|$off|2",
        )
        tick++
        BooksIngest.progressTouched(id)
    }

    // Writes a position with the given timestamp instead of now; does not notify BooksIngest.
    fun putAt(id: String, chapter: Int, frac: Float, overall: Float, off: Int, at: Long) {
        BooksEnv.kvPut(
            "bk_p_${BookFiles.safe(id)}",
            "$chapter|${ProgressMath.clamp01(frac)}|${ProgressMath.clamp01(overall)}|$at|$off|2",
        )
        tick++
    }
    fun clear(id: String) {
        // The key is emptied rather than removed, so get fails to parse the chapter and returns
        // null.
        BooksEnv.kvPut("bk_p_${BookFiles.safe(id)}", "")
        tick++
        BooksIngest.progressCleared(id)
    }

    data class Position(
        val chapter: Int,
        val frac: Float,
        val overall: Float,
        val at: Long,
        val off: Int = -1,
        val ver: Int = 1,
    ) {
        override fun toString(): String =
            "P(chapter=$chapter, frac=$frac, overall=$overall, at=$at, off=$off, ver=$ver)"
    }

    // Parses "chapter|frac|overall|at[|off[|ver]]"; null when missing or unparsable.
    fun get(id: String): Position? {
        val raw = BooksEnv.kvGet("bk_p_${BookFiles.safe(id)}") ?: return null
        val p = raw.split('|')
        // runCatching turns a missing required field or a bad number into null.
        return runCatching {
            Position(
                chapter = p[0].toInt().coerceAtLeast(0),
                frac = ProgressMath.storedFraction(p[1]),
                overall = ProgressMath.storedFraction(p[2]),
                at = p[3].toLong(),
                off = p.getOrNull(4)?.toIntOrNull() ?: -1,
                ver = p.getOrNull(5)?.toIntOrNull() ?: 1,
            )
        }.getOrNull()
    }

    // Ids of the books in BookFiles.list.
    fun ids(): List<String> = BookFiles.list.value.map { it.id }
}
