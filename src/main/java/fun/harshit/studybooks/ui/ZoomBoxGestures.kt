/*
 * Turns each pointer gesture on a page into zoom, pan, tap and edge-swipe actions, and shows the
 * result through a graphics layer. ZoomBox remembers the shared state: scale, offset, packed box
 * size and a one-slot pending-tap time. It runs zoomBoxGestures once per gesture, and that loop
 * writes scale and offset directly for the layer to draw. Double taps zoom through animateTo,
 * which interpolates the same state on the composable's coroutine scope. clampOffset keeps offsets
 * inside the zoomed content's bounds. The tap time outlives each gesture, so a later tap can pair
 * with an earlier one.
 */
package `fun`.harshit.studybooks.ui

import android.os.SystemClock
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import app.ui.Motion
import app.ui.Sizes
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
 * Handles one gesture from the first press until every pointer lifts. Pinches and zoomed drags
 * update scale and offset live. On release, a short, still, single-finger press is classed as a
 * tap. A zoomed one-finger drag that ran into the clamp is reported as an edge swipe.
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
    // Sums the horizontal amount the clamp removed during one-finger panning; dragging left past
    // the limit makes it negative.
    var accX = 0f
    // Latches once a second pointer appears, so the gesture can no longer count as a tap or an
    // edge swipe.
    var multi = false
    var slopped = false
    while (true) {
        val ev = awaitPointerEvent()
        val ch = ev.changes
        if (ch.size > 1) multi = true
        // A single finger pans only when already zoomed; at 1× its moves are left unconsumed.
        if (multi || scale.value > 1.01f) {
            val zoom =
                kotlin
                    .run {
                        val s1 = ev.calculateCentroidSize(useCurrent = true)
                        val s0 = ev.calculateCentroidSize(useCurrent = false)
                        // A lone pointer has centroid size 0, giving zoom 1 (pan only). Example:
                        // average distance from the centroid growing from 50 to 55 px gives 1.1.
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
                // This is the ratio actually applied after clamping; 5 × 1.1 clamps to 5, so the
                // ratio is 1 and the offset is not rescaled.
                val ratio = newScale / scale.value
                // Measured from the box centre, the default origin graphicsLayer scales around.
                val centered = cur - half
                // keep the point under the centroid fixed while scaling, then apply the pan
                val newOff0 = centered - (centered - off.value) * ratio + pan
                // Near 1× the offset snaps to zero so the page sits centred.
                val newOff =
                    if (newScale <= 1.01f) {
                        Offset.Zero
                    } else {
                        newOff0.clampOffset(
                            box,
                            newScale,
                        )
                    }
                // The overshoot the clamp cut off is how far the user pushed past the edge.
                // Example: with a limit of 300, x −340 clamps to −300 and adds −40.
                if (!multi && newScale > 1.01f) accX += newOff0.x - newOff.x
                off.value = newOff
                scale.value = newScale
                onScale(newScale)
            }
            // Consumed changes let other handlers of the same event know the movement was used.
            ch.forEach { if (it.positionChange() != Offset.Zero) it.consume() }
        }
        if (!slopped) {
            val d = (down.position - ch.last().position).getDistance()
            if (d > slop) slopped = true
        }
        // The gesture ends on the event where no pointer is still pressed.
        if (ch.none { it.pressed }) break
    }
    val up = SystemClock.uptimeMillis() - downTime
    // A tap needs one pointer, no move past touch slop, and under 300 ms from press to release.
    if (!multi && !slopped && up < 300) {
        // Width is floored at 1 so an unmeasured box can't divide by zero. Example: x 540 in a
        // 1080 px box gives 0.5, inside the middle band.
        val xN = down.position.x / (box.value shr 32).toInt().coerceAtLeast(1)
        val middle = xN in 0.28f..0.72f
        val now = SystemClock.uptimeMillis()
        // 0 means no pending tap; a gap under 320 ms makes this the second tap.
        val sinceLast = if (tapState[0] == 0L) Long.MAX_VALUE else now - tapState[0]
        val isDouble = sinceLast < 320
        when {
            // While zoomed, a double tap animates back to the home scale, and a single tap only
            // arms the timer; no tap zone is reported.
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

            // At about 1×, a double tap in the middle band zooms to 2.5× around the touch point.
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
                    // If a later tap replaced or cleared the time meanwhile, this report is
                    // dropped.
                    if (tapState[0] == now) {
                        tapState[0] = 0L
                        onTapZone(xN)
                    }
                }
            }

            else -> {
                // Side taps report at once and clear any pending tap, so they never wait for or
                // form a double tap.
                tapState[0] = 0L
                onTapZone(xN)
            }
        }
    }
    // Only zoomed one-finger gestures count. Overshoot beyond the edge-zone width reports true for
    // a leftward push and false for a rightward one.
    if (!multi && scale.value > 1.01f) when {
        accX < -thr -> onEdgeSwipe(true)
        accX > thr -> onEdgeSwipe(false)
    }
}

/** Keeps the zoomed content covering the box: at scale s it may move by size × (s − 1) / 2 each way. */
internal fun Offset.clampOffset(box: MutableState<Long>, s: Float): Offset {
    // Example: 1000 px wide at 3× gives a limit of 1000, so x stays within ±1000; at 1× the limits
    // are 0.
    val mx = (box.value shr 32).toInt() * (s - 1f) / 2f
    val my = (box.value and 0xffffffffL).toInt() * (s - 1f) / 2f
    return Offset(x.coerceIn(-mx, mx), y.coerceIn(-my, my))
}

/** Animates to [target] around [focus], keeping the content point under it fixed; near 1× it returns centred. */
internal fun CoroutineScope.animateTo(
    scale: MutableFloatState,
    off: MutableState<Offset>,
    box: MutableState<Long>,
    onScale: (Float) -> Unit,
    target: Float,
    focus: Offset,
) {
    // Start values are captured before launching, so the animation runs from the state at the
    // moment of the tap.
    val s0 = scale.floatValue
    val o0 = off.value
    val c = focus - Offset((box.value shr 32).toInt() / 2f, (box.value and 0xffffffffL).toInt() / 2f)
    // Uses the pinch fixed-point formula with ratio target/s0, then clamps at the target scale.
    val o1 = if (target <= 1.01f) Offset.Zero else (c - (c - o0) * (target / s0)).clampOffset(box, target)
    launch {
        Animatable(0f).animateTo(1f, Motion.enter()) {
            // Each frame interpolates linearly by the eased progress value and reports the scale.
            scale.floatValue = (target - s0) * value + s0
            off.value = Offset((o1.x - o0.x) * value + o0.x, (o1.y - o0.y) * value + o0.y)
            onScale(scale.floatValue)
        }
        scale.floatValue = target
        off.value = o1
        onScale(target)
    }
}

/** A page that pinches 1–5×, pans when zoomed, double-taps to zoom, and reports taps (x as a share of the width) and edge pushes. */
@Composable
internal fun ZoomBox(
    modifier: Modifier,
    home: Float = 1f,
    onScale: (Float) -> Unit,
    onSwipe: (Boolean) -> Unit,
    onTap: (Float) -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {
    // Later changes to home don't reset the scale; home is read through homeNow only when a double
    // tap zooms out.
    val scale = remember { mutableFloatStateOf(home) }
    val off = remember { mutableStateOf(Offset.Zero) }
    // The box size packed as width in the high 32 bits and height in the low 32 bits.
    val box = remember { mutableStateOf(0L) }
    val scope = rememberCoroutineScope()
    // The overshoot in pixels a zoomed drag must exceed to count as a swipe.
    val thr = with(LocalDensity.current) { Sizes.edgeZone.toPx() }
    val slop = LocalViewConfiguration.current.touchSlop
    // A one-slot array shared by the gesture loop and the delayed tap job, so the pending-tap time
    // survives across gestures.
    val tapState = remember { longArrayOf(0L) }
    val homeNow = rememberUpdatedState(home)
    // The gesture loop never restarts, so it reads the callers' latest handlers through these.
    val scaleTo = rememberUpdatedState(onScale)
    val swipe = rememberUpdatedState(onSwipe)
    val tap = rememberUpdatedState(onTap)
    Box(
        modifier
            .onSizeChanged { box.value = (it.width.toLong() shl 32) or it.height.toLong() }
            .pointerInput(Unit) {
                awaitEachGesture {
                    zoomBoxGestures({ scaleTo.value(it) }, slop, tapState, homeNow, scope, { tap.value(it) }, thr, { swipe.value(it) }, scale, box, off)
                }
            }
            .graphicsLayer {
                scaleX = scale.floatValue
                scaleY = scale.floatValue
                translationX = off.value.x
                translationY = off.value.y
            },
    ) {
        content()
    }
}
