package `fun`.harshit.studybooks.ui

import android.view.View
import android.view.Window
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ProgressMath
import `fun`.harshit.studybooks.data.ReaderDoc
import app.ui.GripRadius
import app.ui.ScrubberHeight
import app.ui.TickWidth
import app.ui.TrackThickness
import app.ui.appColors

internal fun jsGet(onCommit: (String) -> Unit, value: String) = pagedBodyJsGetLambda142(onCommit, value)

internal fun pagedBodyCallback(longs: LongArray, doc: ReaderDoc, firstIntState: MutableIntState, secondIntState: MutableIntState, thirdIntState: MutableIntState, fourthIntState: MutableIntState, firstState: MutableState<Any?>, secondState: MutableState<Any?>, first: Int, second: Int, third: Int, fourth: Int) = pagedBodyLambda154(longs, doc, firstIntState, secondIntState, thirdIntState, fourthIntState, firstState, secondState, first, second, third, fourth)

// PDF and CBZ books open in the image reader; every other format in the paged reader.
@Composable
internal fun BookReaderPane(book: LocalBook, action: () -> Unit, modifier: Modifier = Modifier) {
    // The extension check is case-sensitive: "PDF" opens in the paged reader.
    if (book.ext == "pdf" || book.ext == "cbz") {
        ImageReader(book, action, modifier)
    } else {
        PagedReader(book, action, modifier)
    }
}

/** Scrubber: a rounded track filled up to the position, a tick line per marker and a round grip.
 *  Dragging previews a position; lifting the finger commits it. */
@Composable
internal fun BookScrubber(progress: Float, ticks: List<Float>, previewProgress: Float?, onPreview: (Float) -> Unit, onCommit: (Float) -> Unit, modifier: Modifier = Modifier) {
    // A pending preview is shown in place of the committed progress.
    val position = ProgressMath.clamp01(previewProgress ?: progress)
    val primary = appColors().primary
    val stroke = appColors().stroke
    val bookmark = appColors().bookmark
    Box(
        modifier
            .fillMaxWidth()
            .height(ScrubberHeight)
            .semantics { bookScrubberDescription(position, this) }
            .pointerInput(Unit) {
                awaitEachGesture {
                    val down = awaitFirstDown()
                    // The x position is taken as a share of the width and clamped, so dragging
                    // past either edge gives 0 or 1; x = 150 on a width of 300 gives 0.5.
                    var fraction = ProgressMath.clamp01(down.position.x / size.width)
                    onPreview(fraction)
                    while (true) {
                        // The drag follows only the pointer that started it; if that pointer drops
                        // out of the event, the loop ends and the last previewed fraction is
                        // committed.
                        val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
                        if (!change.pressed) break
                        fraction = ProgressMath.clamp01(change.position.x / size.width)
                        onPreview(fraction)
                        // Consumed so enclosing gesture handlers do not also act on the drag.
                        change.consume()
                    }
                    // The commit always carries the last value passed to onPreview, so a tap
                    // without movement commits the tap position.
                    onCommit(fraction)
                }
            }
            .drawBehind { drawScrubber(primary, stroke, position, ticks, bookmark, this) }
    )
}

private fun bookScrubberDescription(position: Float, semantics: SemanticsPropertyReceiver) {
    semantics.contentDescription = "Position in the book, " + ProgressMath.percent(position) + " percent"
}

private fun drawScrubber(trackColor: Color, fillColor: Color, fraction: Float, ticks: List<Float>, tickColor: Color, drawScope: DrawScope) {
    with(drawScope) {
        val thickness = TrackThickness.toPx()
        val centerY = size.height / 2.0f
        val half = thickness / 2
        val top = centerY - half
        drawRoundRect(trackColor, Offset(0.0f, top), Size(size.width, thickness), CornerRadius(half, half))
        // Drawn over the full track, so the track only shows to the right of the fraction.
        drawRoundRect(fillColor, Offset(0.0f, top), Size(size.width * fraction, thickness), CornerRadius(half, half))
        for (tick in ticks) {
            val x = size.width * tick
            // Ticks reach 1.2 track thicknesses each way from the centre, so they stand out beyond
            // the track, which spans only half a thickness each way.
            val reach = 1.2f * thickness
            drawLine(tickColor, Offset(x, centerY - reach), Offset(x, reach + centerY), TickWidth.toPx())
        }
        // Drawn last so the grip sits on top of the fill and the ticks.
        drawCircle(fillColor, GripRadius.toPx(), Offset(size.width * fraction, centerY))
    }
}

internal fun readerWindow(window: Window, view: View, enabled: Boolean, scope: DisposableEffectScope): DisposableEffectResult = readerWindowLambda11(window, view, enabled, scope)

internal fun updatePagedBodyState(state: MutableState<Any?>, value: String) = pagedBodyLambda156(state, value)
