/*
 * Saves reading progress when the effect is disposed: it reads the latest position and annotations
 * from State at that moment, stores them locally with BookProgress, then pushes them through
 * BookSync.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import `fun`.harshit.studybooks.data.Anno
import `fun`.harshit.studybooks.data.BookProgress
import `fun`.harshit.studybooks.data.BookSync
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ProgressMath
import `fun`.harshit.studybooks.data.ReaderDoc

private class ProgressSaveEffect(private val latest: State<Triple<Int, Int, Float>>, private val local: LocalBook, private val doc: ReaderDoc, private val annosNow: State<List<Anno>>) : DisposableEffectResult {
    override fun dispose() {
        val (pi, cc, pr) = latest.value
        val lens = doc.lens
        // A page index outside doc.lens passes length 0 to chapterFraction instead of throwing.
        val cf = ProgressMath.chapterFraction(cc, if (pi in lens.indices) lens[pi] else 0)
        BookProgress.put(local.id, pi, cf, pr, cc)
        BookSync.push(local.id, local.item.title, pi, cc, pr, annosNow.value)
    }
}
