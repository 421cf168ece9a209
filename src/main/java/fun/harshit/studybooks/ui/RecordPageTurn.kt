package `fun`.harshit.studybooks.ui

import android.os.SystemClock
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.studybooks.BooksEnv
import androidx.compose.foundation.pager.PagerState

// Reconciles the current page with the spread the pager settled on and records the reading pace.
suspend fun recordPageTurn(
    pager: PagerState,
    cols: Int,
    count: Int,
    activity: LongArray,
    curPage: MutableIntState,
    zoomed: MutableState<Boolean>,
) {
    // Clamp so the reported page stays within count.
    val page = (pager.settledPage * cols).coerceIn(0, count - 1)
    // An unchanged page leaves the timestamps alone, so the interval keeps running.
    if (page != curPage.intValue) {
        val now = SystemClock.elapsedRealtime()
        // A forward turn of at most one spread, 5 to 300 s after the previous turn, feeds the
        // seconds per page average stored under bk_spp (default 60).
        if (page > curPage.intValue && page - curPage.intValue <= cols) {
            val seconds = (now - activity[1]) / 1000f
            if (seconds in 5f..300f) {
                val secPerPage = BooksEnv.kvGet("bk_spp")?.toFloatOrNull() ?: 60f
                // This is an 80/20 blend: stored 60 and 40 s over 2 columns gives 60*0.8 + 20*0.2
                // = 52.
                BooksEnv.kvPut("bk_spp", (secPerPage * 0.8f +
                    (seconds / cols) * 0.2f).toString())
            }
        }
        // Backward or long jumps also restart the interval, though they add no sample.
        activity[1] = now
        activity[0] = now
        curPage.intValue = page
        // Reset zoom on each settled page.
        zoomed.value = false
    }
}
