package `fun`.harshit.studybooks.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.unit.dp

/**
 * Custom icons built from vector path data. Play/pause is a filled triangle
 * and two bars; volume is a filled speaker body with two stroked wave arcs
 * drawn as a separate outline layer.
 */
internal object BooksIcons {
    /**
     * Built once on first access and reused after that.
     */
    val playPause: ImageVector by lazy { build(
        n = "BkPlayPause",
        fill = "M3.5 6l7.5 6-7.5 6z M13.5 6H16v12h-2.5z M18 6h2.5v12H18z",
        stroke = null,
    ) }

    val volumeUp: ImageVector by lazy { build(
        n = "BkVolUp",
        fill = "M3.5 9.5H7l4.5-4v13L7 14.5H3.5z",
        stroke = "M15.5 9a4 4 0 0 1 0 6 M18.2 6.2a8 8 0 0 1 0 11.6",
    ) }

    private fun build(n: String, fill: String, stroke: String?): ImageVector {
        // A 24dp size over a 24×24 viewport maps path units one to one onto dp.
        val b = ImageVector.Builder(n, 24.dp, 24.dp, 24f, 24f)
        // The filled body is added first, so any outline layer draws on top of it.
        b.addPath(
            pathData = addPathNodes(fill),
            pathFillType = PathFillType.NonZero,
            fill = SolidColor(Color.Black),
        )
        // optional outline layer, stroked with round caps and joins
        if (stroke != null) {
            // A width of 2 viewport units is 2dp at the default size, and the round caps soften
            // the open ends of the wave arcs.
            b.addPath(
                pathData = addPathNodes(stroke),
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 2f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
            )
        }
        return b.build()
    }
}
