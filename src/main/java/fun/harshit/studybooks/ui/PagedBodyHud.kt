package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.animation.AnimatedVisibilityScope
import app.ui.AppTheme
import app.ui.Spacing
import app.ui.AppShapes.medium as cornerShape
import app.ui.NumericStyle as hudTextStyle
import app.ui.panel as surfaceStyle

/** "Aa" label followed by the current [hud] value, drawn on a rounded surface. */
internal class PagedBodyHud(private val hud: MutableIntState) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Two spaces separate label and value, e.g. hud 18 shows "Aa  18".
        Text(
            text = "Aa  " + hud.intValue,
            modifier = Modifier
                .surfaceStyle(cornerShape, true)
                .padding(horizontal = Spacing.l, vertical = Spacing.s),
            style = AppTheme.current.type.label.merge(hudTextStyle),
        )
    }
}
