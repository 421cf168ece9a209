package app.ui

import android.view.HapticFeedbackConstants
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun Container(
    hostState: SnackbarHostState,
    modifier: Modifier,
) {
    SnackbarHost(hostState = hostState, modifier = modifier) { data -> Snackbar(data) }
}

@Composable
fun ItemList(
    items: List<Any>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier,
    enabled: Boolean,
) {
    val view = LocalView.current
    // Only the last five items are shown. The index given to onSelect, and compared with
    // selectedIndex, is the position within these five. With seven items, tapping the first
    // visible one reports 0, not 2.
    val visibleItems = items.takeLast(5)
    val content: @Composable (Modifier) -> Unit = { barModifier ->
        Row(modifier = barModifier) {
            visibleItems.forEachIndexed { i, item ->
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clickable {
                            view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                            onSelect(i)
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = item.toString(),
                        color = if (i == selectedIndex) getDsTheme().textColor else getDsTheme().secondaryTextColor,
                    )
                }
            }
        }
    }
    // Background and the top hairline come before navigationBarsPadding, so the bar colour extends
    // under the navigation bar while the items stay above it.
    content(
        modifier
            .fillMaxWidth()
            // Translucent bar unless a theme or accessibility setting asks for an opaque one
            .background(
                if (!isClarityTheme() && !isReducedMotion()) getDsTheme().primary.copy(alpha = 0.88f) else getDsTheme().primary,
            )
            .then(
                Modifier.drawBehind {
                    // A 1px line along the top edge (y = 0) separates the bar from the content
                    // above it.
                    drawLine(getDsTheme().outline, Offset.Zero, Offset(size.width, 0f), strokeWidth = 1f)
                },
            )
            .navigationBarsPadding(),
    )
}

@Composable
fun TextChip(
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    selected: Boolean = false,
    color: Color = getDsTheme().textColor,
) {
    // The minimum sizes are set before withBackdrop, so the tappable backdrop is never smaller
    // than MinTouchSize. Horizontal padding is applied afterwards, inside it.
    Box(
        modifier = withBackdrop(
            modifier
                .heightIn(min = MinTouchSize)
                .widthIn(min = MinTouchSize),
            onClick,
            enabled,
            controlShape(),
        ).padding(horizontal = chipHorizontalPadding()),
        contentAlignment = Alignment.Center,
    ) {
        // When disabled, the text uses the secondary colour and ignores any caller-supplied color.
        Text(
            text = title,
            color = if (enabled) color else getDsTheme().secondaryTextColor,
            fontWeight = if (selected) FontWeight.SemiBold else null,
            style = if (selected) getDsTokens().emphasized else getDsTokens().regular,
        )
    }
}

@Composable
fun Switch(
    checked: Boolean,
    modifier: Modifier,
    enabled: Boolean,
) {
    val view = LocalView.current
    val trackColor by animateColorAsState(
        if (checked) getDsTheme().trackOn else getDsTheme().trackOff,
        trackColorSpec(),
        label = "ds-toggle-track",
    )
    // The track is 51dp wide with 2dp padding on each side, which leaves 47dp. Minus the 27dp
    // thumb, that gives 20dp of travel. Change these sizes together.
    val thumbOffset by animateDpAsState(
        if (checked) 20.dp else 0.dp,
        thumbOffsetSpec(),
        label = "ds-toggle-thumb",
    )
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .size(51.dp, 31.dp)
                .clip(controlShape())
                .background(trackColor)
                .border(BorderWidth, if (checked) Color.Transparent else getDsTheme().outline, controlShape())
                .padding(2.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            // The thumb is 27dp, which fills the padded track height exactly (31 - 2 * 2).
            Box(
                Modifier
                    .offset(x = thumbOffset)
                    .size(27.dp)
                    .shadow(2.dp, CircleShape)
                    .background(if (enabled) Color.White else Color.White.copy(alpha = 0.6f), CircleShape),
            )
        }
    }
}

@Composable
fun SelectableItem(
    label: String,
    selected: Boolean,
    onClick: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    description: String? = null,
    icon: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
) {
    val view = LocalView.current
    val interactionSource = remember { MutableInteractionSource() }
    // Keyed on view and onClick, so the wrapper is rebuilt only when either changes. The haptic
    // tick always fires before onClick.
    val onToggle: (Boolean) -> Unit = remember(view, onClick) {
        { checked ->
            view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            onClick(checked)
        }
    }
    // The whole row is the toggle target, with the Switch role for accessibility. The inner Switch
    // has no click handler of its own, so taps anywhere on the row flip it.
    SettingsRow(
        modifier.toggleable(
            value = selected,
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            role = Role.Switch,
            onValueChange = onToggle,
        ),
        interactionSource,
        true,
        label,
        description,
        icon,
        null,
        getDsTheme().secondaryTextColor,
        { Switch(checked = selected, modifier = Modifier, enabled = enabled) },
        false,
        true,
        false,
    )
}

@Composable
fun Stepper(
    title: String,
    value: String,
    decrease: () -> Unit,
    increase: () -> Unit,
    modifier: Modifier,
    canDecrease: Boolean,
    canIncrease: Boolean,
) {
    val view = LocalView.current
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = RowMinHeight),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f).padding(end = stepperTitleEndPadding()),
            style = getDsTheme().typography.body,
        )
        // Falls back to the bundled icon when no "Remove" icon is registered
        val removeIcon = findIcon("Remove") ?: defaultRemoveIcon.value
        // The haptic tick fires before decrease runs.
        val onDecrease: () -> Unit = remember(view, decrease) {
            {
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                decrease()
            }
        }
        showStatusRow(
            action = onDecrease,
            title = "Decrease $title",
            selected = canDecrease,
            enabled = true,
            painter = removeIcon,
        )
        // The 64dp minimum width keeps both buttons in place while the value text changes length,
        // for example from "9" to "10".
        Text(
            text = value,
            modifier = Modifier
                .widthIn(min = 64.dp)
                .padding(horizontal = stepperValuePadding()),
            textAlign = TextAlign.Center,
            style = getDsTheme().typography.label.merge(getDefaultTextStyle()),
        )
        val addIcon = getAddIcon()
        // The haptic tick fires before increase runs.
        val onIncrease: () -> Unit = remember(view, increase) {
            {
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                increase()
            }
        }
        showStatusRow(
            action = onIncrease,
            title = "Increase $title",
            selected = canIncrease,
            enabled = true,
            painter = addIcon,
        )
    }
}
