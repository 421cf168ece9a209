package `fun`.harshit.studybooks.ui

import androidx.window.layout.FoldingFeature.Orientation as FoldOrientation
import androidx.window.layout.FoldingFeature.State as FoldState
import androidx.window.layout.FoldingFeature as FoldingFeatureInfo
import androidx.window.layout.FoldingFeature.OcclusionType
import androidx.window.layout.WindowLayoutInfo
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.flow.FlowCollector as ValueCollector

internal class HingeCollector<T>(
    private val density: Density,
    private val hingeState: MutableState<Float?>
) : ValueCollector<WindowLayoutInfo> {
    override suspend fun emit(value: WindowLayoutInfo) {
        // First fold that is flat or a fully occluding half-opened fold, and is horizontal
        val target = value.displayFeatures.filterIsInstance<FoldingFeatureInfo>().firstOrNull {
            (it.state == FoldState.FLAT ||
                (it.state == FoldState.HALF_OPENED && it.occlusionType == OcclusionType.FULL)) &&
                run {
                    val size = it.bounds
                    // Bounds wider than tall count as VERTICAL here, so only features whose width
                    // is at most their height pass.
                    val orientation = if (size.run { width() > height() }) FoldOrientation.VERTICAL
                    else FoldOrientation.HORIZONTAL
                    orientation == FoldOrientation.HORIZONTAL
                }
        }

        // The state gets null when no fold matches. Otherwise it gets the fold's pixel width
        // converted to dp.
        setHingeWidth(hingeState, target?.bounds?.width()?.let { with(density) { it.toDp() } })
    }
}
