/*
 * Collects window layout updates and hands setHingeWidth the width, in dp, of the first fold that
 * qualifies, or null when none does.
 */
package `fun`.harshit.studybooks.ui

import androidx.window.layout.FoldingFeature.Orientation
import androidx.window.layout.FoldingFeature.State
import androidx.window.layout.FoldingFeature
import androidx.window.layout.FoldingFeature.OcclusionType
import androidx.window.layout.WindowLayoutInfo
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.flow.FlowCollector

internal class HingeCollector<T>(
    private val density: Density,
    private val hingeState: MutableState<Float?>
) : FlowCollector<WindowLayoutInfo> {
    /**
     * Runs once per emitted layout and re-checks every display feature each time, so when a fold
     * stops qualifying, null is passed on.
     */
    override suspend fun emit(value: WindowLayoutInfo) {
        // First fold that is flat or a fully occluding half-opened fold, and is horizontal
        val target = value.displayFeatures.filterIsInstance<FoldingFeature>().firstOrNull {
            (it.state == State.FLAT ||
                (it.state == State.HALF_OPENED && it.occlusionType == OcclusionType.FULL)) &&
                run {
                    val size = it.bounds
                    // Bounds wider than tall are labelled VERTICAL here, so only bounds whose
                    // width is at most their height pass: a 0×2000 px fold passes, a 2000×0 px one
                    // does not.
                    val orientation = if (size.run { width() > height() }) Orientation.VERTICAL
                    else Orientation.HORIZONTAL
                    orientation == Orientation.HORIZONTAL
                }
        }

        // The pixel width is converted with the density given at construction; for example, 60 px
        // at density 2.0 becomes 30.dp.
        setHingeWidth(hingeState, target?.bounds?.width()?.let { with(density) { it.toDp() } })
    }
}
