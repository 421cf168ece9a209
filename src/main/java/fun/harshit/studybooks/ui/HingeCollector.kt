package `fun`.harshit.studybooks.ui

import F1.FoldOrientation
import F1.FoldState
import F1.FoldingFeatureInfo
import F1.OcclusionType
import F1.WindowLayoutInfo
import N.MutableState
import S0.Density
import q2.ValueCollector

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
        setHingeWidth(hingeState, target?.bounds?.toRect()?.width()?.let { density.toDp(it) })
    }
}
