package app.ui

import android.view.HapticFeedbackConstants
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.material3.Button as MaterialButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight

/** Themed button that scales down while pressed; the primary kind adds haptic feedback on click. */
@Composable
fun Button(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    kind: ButtonKind = ButtonKind.Primary,
    label: String? = null,
    enabled: Boolean = true,
    tag: String? = null,
    icon: ImageVector? = null,
) {
    // The clarity theme renders a chip instead, and nothing below runs in that case.
    if (isClarityTheme()) {
        ChipWithIcon(text, onClick, modifier, kind, label, enabled, tag, icon)
        return
    }
    // The same source is passed to the Material button, so its presses drive the scale animation.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // The press shrinks the button to 97% only while enabled. graphicsLayer scaling leaves the
    // measured size unchanged, so neighbours do not shift.
    val scale by animateFloatAsState(if (pressed && enabled) 0.97f else 1f, Motion.press(), label = "dsBtn")
    val view = LocalView.current
    val buttonModifier = modifier
        .heightIn(min = Sizes.buttonMinHeight)
        .graphicsLayer {
            scaleX = scale
            scaleY = scale
        }
    val disabledContainer = dsTokens().outline
    val disabledContent = dsTokens().textDisabled
    // Only the primary kind adds haptic feedback. Keying remember on view and onClick keeps the
    // wrapper stable until either changes.
    val click: () -> Unit = if (kind == ButtonKind.Primary) {
        remember(view, onClick) {
            {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                onClick()
            }
        }
    } else {
        onClick
    }
    // The icon's description comes from label, and a null label leaves the icon undescribed.
    val content: @Composable RowScope.() -> Unit = {
        if (icon != null) Icon(icon, contentDescription = label)
        Text(text)
    }
    when (kind) {
        ButtonKind.Outlined -> OutlinedButton(
            onClick = click,
            modifier = buttonModifier,
            enabled = enabled,
            shape = DsShapes.control,
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = dsTokens().accent,
                disabledContentColor = disabledContent,
            ),
            contentPadding = PaddingValues(horizontal = Spacing.outlinedButtonPaddingX, vertical = Spacing.gap),
            interactionSource = interactionSource,
            content = content,
        )
        else -> {
            // Every kind other than Primary, Secondary and Outlined gets danger colours. Its text
            // is 65% danger and 35% text colour.
            val colors = when (kind) {
                ButtonKind.Primary -> ButtonDefaults.buttonColors(
                    dsTokens().accent, dsTokens().onAccent, disabledContainer, disabledContent,
                )
                // The accent at 22% alpha gives a tinted container, so the text uses the normal
                // text colour rather than onAccent.
                ButtonKind.Secondary -> ButtonDefaults.buttonColors(
                    dsTokens().accent.copy(alpha = 0.22f), dsTokens().text, disabledContainer, disabledContent,
                )
                else -> ButtonDefaults.buttonColors(
                    dsTokens().danger.copy(alpha = 0.2f),
                    lerp(dsTokens().danger, dsTokens().text, 0.35f),
                    disabledContainer,
                    disabledContent,
                )
            }
            MaterialButton(
                onClick = click,
                modifier = buttonModifier,
                enabled = enabled,
                shape = DsShapes.control,
                colors = colors,
                contentPadding = PaddingValues(horizontal = Spacing.buttonPaddingX, vertical = Spacing.gap),
                interactionSource = interactionSource,
                content = content,
            )
        }
    }
}

/** Selectable chip with animated background and edge, an optional colour dot and a check mark when selected. */
@Composable
fun Chip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    dotColor: Color? = null,
    enabled: Boolean = true,
    tag: String? = null,
) {
    if (isClarityTheme()) {
        SelectableChip(text, selected, onClick, modifier, label, dotColor, enabled, tag)
        return
    }
    val view = LocalView.current
    // The background and the edge use the same 120 ms tween so they change in step.
    val background by animateColorAsState(
        if (selected) dsTokens().accent.copy(alpha = 0.24f) else dsTokens().surface.copy(alpha = 0.5f),
        Motion.tween(120),
        label = "dsChipBg",
    )
    val edge by animateColorAsState(
        if (selected) dsTokens().accent else dsTokens().outline,
        Motion.tween(120),
        label = "dsChipEdge",
    )
    Box(
        modifier = modifier
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints.copy(minWidth = 0, minHeight = 0))
                layout(placeable.width, placeable.height) { placeable.place(0, 0) }
            }
            .minimumInteractiveComponentSize(),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier = Modifier
                .heightIn(min = Sizes.chipMinHeight)
                .drawBehind {
                    drawRect(background)
                    drawRect(edge, style = Stroke())
                }
                .withBackdrop(
                    remember(view, onClick) {
                        {
                            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                            onClick()
                        }
                    },
                    enabled,
                    DsShapes.control,
                    Role.RadioButton,
                )
                .semantics {
                    // Combined with Role.RadioButton, this lets accessibility services report the
                    // selected state.
                    this.selected = selected
                    if (tag != null) testTag = tag
                }
                .padding(horizontal = Spacing.chipPaddingX, vertical = Spacing.gap),
            horizontalArrangement = Arrangement.spacedBy(Spacing.chipGap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (dotColor != null) {
                Box(Modifier.size(Sizes.dot).background(dotColor, CircleShape))
            }
            // The check mark appears only when there is no dot, so both never share the leading
            // slot.
            if (selected && dotColor == null) {
                showIndicator(Icons.Filled.Check, null, color = dsTokens().accent, size = Sizes.chipIcon - Spacing.chipGap)
            }
            Text(
                text,
                color = dsTokens().text,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.SemiBold,
                softWrap = false,
                maxLines = 1,
                style = dsTokens().typography.label,
            )
        }
    }
}

/** Horizontally scrolling row whose edges fade out while more content can be scrolled into view. */
@Composable
fun Frame(modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
    val scrollState = rememberScrollState()
    // The offscreen layer makes the DstIn fade below blend only with this row's own pixels;
    // without it the mask would also cut into whatever is drawn behind the row.
    Row(
        modifier = modifier
            .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
            .drawWithContent {
                // Children are drawn first so the gradient that follows acts as an alpha mask over
                // them.
                drawContent()
                // Black keeps an edge fully opaque, so it fades only while content is hidden
                // beyond it. At the start, only the right edge fades.
                val fadeStart = if (scrollState.canScrollBackward) Color.Transparent else Color.Black
                val fadeEnd = if (scrollState.canScrollForward) Color.Transparent else Color.Black
                // Each fade covers 8% of the width at that side. A 400 px row fades over 32 px per
                // side, and the middle 84% stays opaque.
                drawRect(
                    Brush.horizontalGradient(
                        0f to fadeStart,
                        0.08f to Color.Black,
                        0.92f to Color.Black,
                        1f to fadeEnd,
                    ),
                    blendMode = BlendMode.DstIn,
                )
            }
            .horizontalScroll(scrollState)
            .semantics { isTraversalGroup = true },
        horizontalArrangement = Arrangement.spacedBy(Spacing.gap),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}
