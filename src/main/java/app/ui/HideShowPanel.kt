/*
 * Builds a row with optional leading content, then an optional Show/Hide toggle and an optional
 * Clear action. The toggle flips the shared hidden state, which also drives its own label. The
 * caller controls visibility by reading that same MutableState.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.ComponentsKt2.dsPressable

class HideShowPanel(
    val content: (@Composable () -> Unit)?,
    val showToggle: Boolean,
    val showClear: Boolean,
    val onClear: (String) -> Unit,
    val hidden: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Null content is simply skipped, leaving only the controls.
            content?.invoke()
            if (showToggle) {
                Box(
                    modifier =
                        Modifier
                            .heightIn(min = ToggleMinHeight)
                            .dsPressable(
                                onClick = { hidden.value = !hidden.value },
                                shape = PillShape,
                            ).padding(horizontal = SpaceS),
                    contentAlignment = Alignment.Center,
                ) {
                    val typography = appTheme().typography
                    Text(
                        text = if (hidden.value) "Show" else "Hide",
                        color = appTheme().accent,
                        style = typography.label,
                    )
                }
            }
            if (showClear) {
                // Clearing is reported to onClear as an empty string.
                TextActionButton(
                    onClick = { onClear("") },
                    text = "Clear",
                    containerColor = appTheme().muted,
                    icon = ClearIcon,
                )
            }
        }
    }
}
