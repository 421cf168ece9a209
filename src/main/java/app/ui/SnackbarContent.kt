/*
 * Renders a dialog-style card with a scrollable block, then a divider and the buttons. The block
 * holds actionLabel as a centered heading, optional supportingText and optional icon content. The
 * title button calls onDismiss in contentColor. When message is non-null, a second button calls
 * onAction in the secondaryAction color, placed either below the title button when stacked or on
 * its left behind a vertical divider.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindowProvider

class SnackbarContent (
    private val dimAmount: Float,
    private val maxHeight: Dp,
    private val message: String?,
    private val title: String,
    private val onDismiss: () -> Unit,
    private val contentColor: Color,
    private val stacked: Boolean,
    private val onAction: () -> Unit,
    private val actionLabel: String,
    private val supportingText: String?,
    private val icon: (@Composable ColumnScope.() -> Unit)?,
){
    @Composable
    fun Content ()
    {
        // LocalView's parent is a DialogWindowProvider only when this content sits inside a
        // dialog; elsewhere window is null and the dim SideEffect does nothing.
        val window = (LocalView.current.parent as? DialogWindowProvider)?.window

        // Dims whatever lies behind the dialog window
        SideEffect { window?.setDimAmount(dimAmount) }

        val theme = currentTheme()
        // Width is capped at 300dp and height at maxHeight, with horizontal ScreenPadding. The
        // corners use ContinuousCorners with the theme's radius only when cornerStyle is exactly
        // "continuous", and roundedCorners() otherwise.
        val shapedModifier = S0.z_2.w(
            Z.a.b(
                Modifier
                    .padding(horizontal = ScreenPadding)
                    .widthIn(max = 300.dp)
                    .heightIn(max = maxHeight),
                DialogSurface,
            ),
            if (theme.shapeSettings.cornerStyle == "continuous") ContinuousCorners(theme.dimensions.cornerRadius) else roundedCorners(),
        )
        // Result 0 uses surface in both modes, and 1 uses background only in dark mode. Any other
        // value gives surfaceContainer in light mode, or a colour 6.5% of the way from background
        // toward onBackground in dark mode.
        val containerColor = when (S0.z_2.E(1, 0, 2)) {
            0 -> theme.surface
            1 -> if (theme.isDark) theme.background else theme.surface
            else -> if (theme.isDark) lerp(theme.background, theme.onBackground, 0.065f) else theme.surfaceContainer
        }

        // The inner column takes weight 1 without fill, so under the maxHeight cap it shrinks and
        // scrolls while the divider and buttons keep their natural height.
        Column(
            modifier = shapedModifier.background(containerColor),
        ) {
            // Scrollable title, supporting text and optional extra content
            Column(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = DialogPadding)
                    .padding(top = DialogPadding, bottom = SpacingSmall),
                verticalArrangement = Arrangement.spacedBy(ContentSpacing),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // actionLabel, not title, is the heading, and it is marked as a heading for
                // accessibility services.
                Text(
                    text = actionLabel,
                    modifier = Modifier.fillMaxWidth().semantics { heading() },
                    color = theme.onBackground,
                    textAlign = TextAlign.Center,
                    style = typography().title,
                )
                if (supportingText != null) {
                    Text(
                        text = supportingText,
                        modifier = Modifier.fillMaxWidth(),
                        color = theme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                        style = typography().body,
                    )
                }
                // icon runs in a full-width ColumnScope with small spacing, so it may emit several
                // stacked children.
                if (icon != null) {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(top = SpacingMedium),
                        verticalArrangement = Arrangement.spacedBy(SpacingSmall),
                    ) {
                        icon()
                    }
                }
            }

            DialogDivider()

            // Buttons: a single one, stacked ones, or side by side with a divider
            if (message == null) {
                // Without a message only the title button is shown, so onAction can never fire.
                DialogButton(title, onDismiss, true, contentColor, Modifier.fillMaxWidth())
            } else if (stacked) {
                DialogButton(title, onDismiss, true, contentColor, Modifier.fillMaxWidth())
                DialogDivider()
                DialogButton(message, onAction, false, theme.secondaryAction, Modifier.fillMaxWidth())
            } else {
                // IntrinsicSize.Min height plus fillMaxHeight keeps both buttons and the divider
                // at the height of the taller button, whose label may wrap.
                Row(
                    modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
                ) {
                    // Each button takes weight 1, splitting the width evenly around the
                    // DividerThickness line.
                    DialogButton(message, onAction, false, theme.secondaryAction, Modifier.weight(1f).fillMaxHeight())
                    Box(
                        modifier = Modifier.width(DividerThickness).fillMaxHeight().background(theme.divider),
                    )
                    DialogButton(title, onDismiss, true, contentColor, Modifier.weight(1f).fillMaxHeight())
                }
            }
        }
    }
}
