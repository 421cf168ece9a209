/*
 * Draws a small rounded label with "Aa" followed by the hud value. Reading hud.intValue during
 * composition makes the label recompose whenever that state changes.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.animation.AnimatedVisibilityScope
import app.ui.AppTheme
import app.ui.Spacing
import app.ui.AppShapes
import app.ui.NumericStyle
import app.ui.panel

/** "Aa" label followed by the current [hud] value, drawn on a rounded surface. */
internal class PagedBodyHud(private val hud: MutableIntState) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // NumericStyle is merged over the theme's label style and applies to the whole text.
        Text(
            text = "Aa  " + hud.intValue,
            modifier = Modifier
                .panel(AppShapes.medium, true)
                .padding(horizontal = Spacing.l, vertical = Spacing.s),
            style = AppTheme.current.type.label.merge(NumericStyle),
        )
    }
}
