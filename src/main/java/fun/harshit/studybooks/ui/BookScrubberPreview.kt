/*
 * Turns a press-and-drag on a bar into a seek. Each pointer position is mapped to a fraction and
 * previewed, and the fraction under the finger at release is committed.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import `fun`.harshit.studybooks.data.ProgressMath

/**
 * Progress-scrubber gesture: previews the touched fraction while the pointer is down and
 * only commits it on release.
 */
internal class BookScrubberPreview(
    private val onPreview: (Float?) -> Unit,
    private val onCommit: (Float) -> Unit,
) {
    suspend fun run(scope: AwaitPointerEventScope) {
        // The first touch is previewed too, so a tap with no movement still shows a value before
        // it is committed on release.
        preview(scope.size.width, scope.awaitFirstDown())
        while (true) {
            // Only the first change in each event is followed, so other pointers do not move the
            // preview.
            val change = scope.awaitPointerEvent().changes.first()
            val pct = preview(scope.size.width, change)
            if (!change.pressed) {
                onCommit(pct)
                onPreview(null)
                return
            }
        }
    }

    private fun preview(barPx: Int, change: PointerInputChange): Float {
        val pct = ProgressMath.trackFraction(change.position.x, barPx)
        onPreview(pct)
        // Consuming the change marks it as handled for other pointer handlers looking at the same
        // event.
        change.consume()
        return pct
    }
}
