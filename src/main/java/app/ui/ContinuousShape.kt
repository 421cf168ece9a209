package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Outline whose corners are smoothed into the edges rather than circular arcs (the Kotlin form of
 * SmoothRoundedCornerShape). The top pair and the bottom pair of corners are rounded or left square
 * as a unit.
 */
class ContinuousShape(
    val cornerRadius: Dp,
    val smoothness: Float = 0.6f,
    val roundTop: Boolean = true,
    val roundBottom: Boolean = true,
) : Shape {
    /** The form the callers use: bit 8 of mask set leaves the bottom corners rounded, unset squares them. */
    constructor(mask: Int, cornerRadius: Dp) : this(cornerRadius, roundBottom = mask and 8 != 0)

    private class Corner(
        val first: Float, val straight: Float, val deviation: Float, val offset: Float,
        val extent: Float, val length: Float, val radius: Float, val angle: Float,
    ) {
        /** Draws one corner in a local frame; map turns local (x, y) into path coordinates. */
        fun draw(path: Path, enabled: Boolean, map: (Float, Float) -> Offset) {
            if (!enabled) return
            fun cubic(a: Offset, b: Offset, c: Offset) = path.cubicTo(a.x, a.y, b.x, b.y, c.x, c.y)
            val curveStart = first + straight
            val arcStartX = curveStart + deviation
            cubic(map(first, 0f), map(curveStart, 0f), map(arcStartX, offset))
            val centerX = extent - radius
            val arcEndX = length + arcStartX
            val arcEndY = length + offset
            val d = tan(Math.toRadians(angle.toDouble()).toFloat() / 4f) * 1.3333334f * radius
            val st = direction(centerX, radius, arcStartX, offset)
            val et = direction(centerX, radius, arcEndX, arcEndY)
            cubic(map(arcStartX + st.x * d, offset + st.y * d), map(arcEndX - et.x * d, arcEndY - et.y * d), map(arcEndX, arcEndY))
            val tailX = arcEndX + offset
            cubic(map(tailX, arcEndY + deviation), map(tailX, arcEndY + straight + deviation), map(extent, extent))
        }

        /** The unit vector perpendicular to from→to. */
        private fun direction(fromX: Float, fromY: Float, toX: Float, toY: Float): Offset {
            val dx = toX - fromX
            val dy = toY - fromY
            val len = sqrt(dx * dx + dy * dy).coerceAtLeast(1e-6f)
            return Offset(-dy / len, dx / len)
        }
    }

    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val width = size.width
        val height = size.height
        val px = with(density) { cornerRadius.toPx() }
        // No corner may reach past half the shorter side.
        val min = minOf(width, height) / 2f
        if (px <= 0f || min <= 0f) return Outline.Rectangle(Rect(0f, 0f, width, height))
        val r = minOf(px, min)
        val s = smoothness.coerceIn(0f, 1f)
        val ext = minOf(s, min / r - 1f).coerceAtLeast(0f)
        val p = minOf((s + 1f) * r, min)
        val angle = (1f - ext) * 90f
        val length = (sin(Math.toRadians(angle / 2.0)) * r * sqrt(2.0)).toFloat()
        val tangent = (tan(Math.toRadians((90.0 - angle) / 4.0)) * r).toFloat()
        val deviation = (cos(Math.toRadians(ext * 45.0)) * tangent).toFloat()
        val offset = (tan(Math.toRadians(ext * 45.0)) * deviation).toFloat()
        val straight = (p - length - deviation - offset) / 3f
        val c = Corner(2f * straight, straight, deviation, offset, p, length, r, angle)
        val top = if (roundTop) p else 0f
        val bottom = if (roundBottom) p else 0f
        val path = Path()
        // Each corner follows the edge that leads into it, clockwise from the top-left.
        path.moveTo(top, 0f)
        path.lineTo(width - top, 0f)
        c.draw(path, roundTop) { x, y -> Offset(width - p + x, y) }
        path.lineTo(width, height - bottom)
        c.draw(path, roundBottom) { x, y -> Offset(width - y, height - p + x) }
        path.lineTo(bottom, height)
        c.draw(path, roundBottom) { x, y -> Offset(p - x, height - y) }
        path.lineTo(0f, top)
        c.draw(path, roundTop) { x, y -> Offset(y, p - x) }
        path.close()
        return Outline.Generic(path)
    }

    override fun equals(other: Any?) = other is ContinuousShape && cornerRadius == other.cornerRadius &&
        smoothness == other.smoothness && roundTop == other.roundTop && roundBottom == other.roundBottom

    override fun hashCode() = ((cornerRadius.hashCode() * 31 + smoothness.hashCode()) * 31 + roundTop.hashCode()) * 31 + roundBottom.hashCode()
}
