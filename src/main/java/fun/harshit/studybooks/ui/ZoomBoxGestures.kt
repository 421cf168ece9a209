package `fun`.harshit.studybooks.ui

import android.os.SystemClock
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Handles one gesture, from first down until every pointer is up: pinch or pan while zoomed or
 * multi-touch, then tap and edge-swipe handling once the gesture ends.
 */
internal suspend fun AwaitPointerEventScope.zoomBoxGestures(
    onScale: (Float) -> Unit,
    slop: Float,
    tapState: LongArray,
    homeNow: State<Float>,
    scope: CoroutineScope,
    onTapZone: (Float) -> Unit,
    thr: Float,
    onEdgeSwipe: (Boolean) -> Unit,
    scale: MutableFloatState,
    box: MutableState<Long>,
    off: MutableState<Offset>,
) {
    val down = awaitFirstDown()
    val downTime = SystemClock.uptimeMillis()
    var accX = 0f
    var multi = false
    var slopped = false
    while (true) {
        val ev = awaitPointerEvent()
        val ch = ev.changes
        if (ch.size > 1) multi = true
        // After a second pointer appears, multi stays set for the whole gesture. One finger pans
        // only while zoomed.
        if (multi || scale.value > 1.01f) {
            val zoom =
                kotlin
                    .run {
                        val s1 = ev.calculateCentroidSize(useCurrent = true)
                        val s0 = ev.calculateCentroidSize(useCurrent = false)
                        // A single pointer has zero centroid size, so zoom falls back to 1 rather
                        // than dividing by zero.
                        if (s1 == 0f || s0 == 0f) 1f else s1 / s0
                    }
            val cur = ev.calculateCentroid(useCurrent = true)
            val pan =
                if (cur == Offset.Unspecified) {
                    Offset.Zero
                } else {
                    cur - ev.calculateCentroid(
                        useCurrent =
                            false,
                    )
                }
            if (zoom != 1f || pan != Offset.Zero) {
                val newScale =
                    (scale.value * zoom)
                        .coerceIn(
                            1f,
                            5f,
                        )
                // box packs the width in the high 32 bits and the height in the low 32 bits
                val half =
                    Offset(
                        (box.value shr 32).toInt() / 2f,
                        (box.value and 0xffffffffL).toInt() / 2f,
                    )
                val ratio = newScale / scale.value
                val centered = cur - half
                // keep the point under the centroid fixed while scaling, then apply the pan
                val newOff0 = centered - (centered - off.value) * ratio + pan
                val newOff =
                    if (newScale <= 1.01f) {
                        Offset.Zero
                    } else {
                        newOff0.clampOffset(
                            box,
                            newScale,
                        )
                    }
                // Collects the horizontal pan that clamping removed, so pushing past an edge
                // counts. If newOff0.x is -620 and it clamps to -600, accX drops by 20.
                if (!multi && newScale > 1.01f) accX += newOff0.x - newOff.x
                off.value = newOff
                scale.value = newScale
                onScale(newScale)
            }
            // Only moved changes are consumed, so presses still reach tap handling.
            ch.forEach { if (it.positionChange() != Offset.Zero) it.consume() }
        }
        if (!slopped) {
            val d = (down.position - ch.last().position).getDistance()
            if (d > slop) slopped = true
        }
        if (ch.none { it.pressed }) break
    }
    val up = SystemClock.uptimeMillis() - downTime
    if (!multi && !slopped && up < 300) {
        // coerceAtLeast(1) avoids dividing by a zero width. At x 540 on width 1080, xN is 0.5,
        // which is in the middle zone.
        val xN = down.position.x / (box.value shr 32).toInt().coerceAtLeast(1)
        val middle = xN in 0.28f..0.72f
        val now = SystemClock.uptimeMillis()
        // A zero tapState[0] means no earlier tap is pending.
        val sinceLast = if (tapState[0] == 0L) Long.MAX_VALUE else now - tapState[0]
        val isDouble = sinceLast < 320
        when {
            // While zoomed, a double tap animates back to homeNow; a single tap only records its
            // time and never reaches onTapZone.
            scale.value > 1.01f -> {
                if (isDouble) {
                    tapState[0] = 0L
                    scope.animateTo(
                        scale,
                        off,
                        box,
                        onScale,
                        homeNow.value,
                        down.position,
                    )
                } else {
                    tapState[0] = now
                }
            }

            middle && isDouble -> {
                tapState[0] = 0L
                scope.animateTo(
                    scale,
                    off,
                    box,
                    onScale,
                    2.5f,
                    down.position,
                )
            }

            middle -> {
                tapState[0] = now
                // report the single tap only if no second tap arrives in time
                scope.launch {
                    delay(300L)
                    // A second tap changes tapState[0], so this delayed job then does nothing.
                    if (tapState[0] == now) {
                        tapState[0] = 0L
                        onTapZone(xN)
                    }
                }
            }

            else -> {
                tapState[0] = 0L
                onTapZone(xN)
            }
        }
    }
    if (!multi && scale.value > 1.01f) when {
        accX < -thr -> onEdgeSwipe(true)
        accX > thr -> onEdgeSwipe(false)
    }
}
