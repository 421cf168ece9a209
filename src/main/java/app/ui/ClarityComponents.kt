package app.ui

import android.view.HapticFeedbackConstants
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.runtime.LaunchedEffect
import app.ui.ComponentsKt2.dsPressable
import app.ui.ClaritySkin.pressScaleClickable
import app.ui.ClaritySkin.LocalStretchChips

/**
 * Height of every HairlineDivider; 0.5dp stays thin at any density.
 */
val HairlineThickness: Dp = 0.5.dp

/**
 * A text-only action button for AppDialog's bottom bar. It gives no ripple; instead the content
 * fades to half alpha while pressed. Its minimum height is AppSizes.minTouch, so a short label
 * still has a full touch target.
 */
@Composable
fun DialogButton(text: String, onClick: () -> Unit, bold: Boolean, color: Color, modifier: Modifier) {
    // The same interaction source goes to clickable and to the composed alpha block. That is how
    // the press seen by clickable reaches the pressed state that drives the dimming.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier
            .heightIn(min = AppSizes.minTouch)
            .clickable(interactionSource = interactionSource, indication = null, role = Role.Button, onClick = onClick)
            .composed {
                // dims the content while pressed
                val pressed by interactionSource.collectIsPressedAsState()
                // Inside composed, so each use of this modifier collects its own pressed state.
                Modifier.alpha(if (pressed) 0.5f else 1f)
            }
            .padding(horizontal = AppSpacing.medium(), vertical = AppSpacing.small()),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = color,
            fontWeight = if (bold) FontWeight.Bold else null,
            textAlign = TextAlign.Center,
            style = appTypography().body
        )
    }
}

/**
 * Picks background and content colors from the button kind, then swaps in disabled colors. Only
 * Primary clicks also give haptic feedback.
 */
@Composable
fun AppButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier,
    kind: ButtonKind,
    leadingText: String?,
    enabled: Boolean,
    description: String?,
    icon: ImageVector?
) {
    val interactionSource = remember { MutableInteractionSource() }
    val view = LocalView.current
    val shape = AppShapes.medium()
    // background and content colors per button kind, in declaration order
    val colors = when (kind.ordinal) {
        // When the brand has no onAccentColor, the background color is used as the text color on
        // the accent fill.
        0 -> Pair(appColors().accent, appColors().brand.onAccentColor?.let { Color(it) } ?: appColors().background)
        1 -> Pair(appColors().accent.copy(alpha = 0.14f), appColors().accent)
        2 -> Pair(Color.White, appColors().accent)
        3 -> Pair(appColors().danger.copy(alpha = 0.14f), appColors().danger)
        else -> throw NoWhenBranchMatchedException()
    }
    var background = colors.first
    val kindContent = colors.second
    // Disabled overrides the kind's fill. Ghost keeps a white background and every other kind
    // turns surfaceVariant.
    if (!enabled) {
        background = if (kind == ButtonKind.Ghost) Color.White else appColors().surfaceVariant
    }
    val contentColor = if (!enabled) appColors().textSecondary else kindContent
    // click starts as the caller's lambda. It is wrapped only for Primary, so only that kind adds
    // a VIRTUAL_KEY haptic before calling onClick.
    var click = onClick
    if (kind == ButtonKind.Primary) {
        click = {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            onClick()
        }
    }
    // The label may wrap to two lines only above a 1.3 font scale. For example, 1.5 gives 2 lines,
    // while exactly 1.3 keeps 1 line and ellipsizes.
    val maxLines = if (fontScale() > 1.3f) 2 else 1
    // The layout block measures with the incoming constraints and reports exactly the child's size
    // at (0, 0), so it leaves size and position unchanged.
    var buttonModifier = modifier
        .layout { measurable, constraints ->
            val placeable = measurable.measure(constraints)
            layout(placeable.width, placeable.height) { placeable.place(0, 0) }
        }
        .heightIn(min = if (kind != ButtonKind.Primary) 40.dp else 44.dp)
        .pressScaleClickable(interactionSource, click, enabled, shape, Role.Button, null, 0.98f, null, null)
        .background(background, RectangleShape)
    // A description overrides what accessibility reads. Without one, the merged text of the row is
    // read.
    if (description != null) {
        buttonModifier = buttonModifier.semantics { contentDescription = description }
    }
    Row(
        buttonModifier.padding(
            horizontal = if (kind == ButtonKind.Ghost) AppSpacing.large() else AppSpacing.xLarge(),
            vertical = AppSpacing.small()
        ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An icon takes precedence. When both icon and leadingText are given, the leading text is
        // not shown.
        if (icon != null) {
            AppIcon(icon, null, Modifier.padding(end = AppSpacing.small()), contentColor, AppSizes.icon)
        } else if (leadingText != null) {
            // The leading text follows contentColor, so it dims with the rest when disabled.
            Text(
                text = leadingText,
                modifier = Modifier.padding(end = AppSpacing.small()),
                color = contentColor,
                style = appColors().typography.labelSmall
            )
        }
        // softWrap is on only in the two-line case, so a one-line label ellipsizes instead of
        // wrapping.
        Text(
            text = text,
            color = contentColor,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            softWrap = maxLines > 1,
            maxLines = maxLines,
            style = appColors().typography.label
        )
    }
}

/**
 * A selectable chip whose fill animates between accent and surfaceVariant. It is exposed to
 * accessibility as a radio button with a selected state, and every click gives haptic feedback.
 */
@Composable
fun SelectChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
    leadingText: String?,
    dotColor: Color?,
    enabled: Boolean,
    description: String?
) {
    val view = LocalView.current
    // When the composition local is true, the chip fills the available width and centres its
    // content.
    val stretch = LocalStretchChips.current
    val targetColor = if (selected) appColors().accent else appColors().surfaceVariant
    // fastSpec() controls the color transition, so toggling selected cross-fades instead of
    // jumping.
    val background = animateColorAsState(targetColor, fastSpec(), label = "ds-cl-chip")
    // Disabled wins over selected for the content color. The background still follows selected
    // alone.
    val contentColor = if (!enabled) {
        appColors().textSecondary
    } else if (selected) {
        appColors().brand.onAccentColor?.let { Color(it) } ?: appColors().background
    } else {
        appColors().textPrimary
    }
    val maxLines = if (fontScale() > 1.3f) 2 else 1
    Box(
        modifier
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints)
                layout(placeable.width, placeable.height) { placeable.place(0, 0) }
            }
            .then(chipModifier),
        contentAlignment = Alignment.Center
    ) {
        var chip = Modifier.heightIn(min = 32.dp)
        if (stretch) {
            chip = chip.fillMaxWidth()
        }
        // Unlike AppButton, every chip click gives haptic feedback, not just one kind.
        val click: () -> Unit = {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            onClick()
        }
        Row(
            chip.dsPressable(click, enabled, AppShapes.medium(), Role.RadioButton)
                .background(background.value, RectangleShape)
                .semantics {
                    if (description != null) {
                        contentDescription = description
                    }
                    // The this. prefix writes the semantics property. The bare name on the right
                    // is the function's selected parameter.
                    this.selected = selected
                }
                .padding(horizontal = AppSpacing.medium(), vertical = 6.dp),
            horizontalArrangement = if (stretch) {
                Arrangement.spacedBy(AppSpacing.xSmall(), Alignment.CenterHorizontally)
            } else {
                Arrangement.spacedBy(AppSpacing.xSmall())
            },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A dot and leading text can both appear, in that order.
            if (dotColor != null) {
                Box(Modifier.size(AppSizes.dot).background(dotColor, CircleShape))
            }
            if (leadingText != null) {
                // No color is passed here, so this text does not use contentColor.
                Text(text = leadingText, style = appColors().typography.caption)
            }
            // The check mark shows only for a selected chip that has no dot and no leading text.
            // For example, selected with dotColor set shows the dot, not the check.
            if (selected && leadingText == null && dotColor == null) {
                AppIcon(AppIcons.check(), null, tint = contentColor, size = AppSizes.icon - AppSpacing.xSmall())
            }
            Text(
                text = label,
                color = contentColor,
                fontWeight = if (selected) FontWeight.Bold else null,
                overflow = TextOverflow.Ellipsis,
                softWrap = maxLines > 1,
                maxLines = maxLines,
                style = appTypography().bodySmall
            )
        }
    }
}

/**
 * A full-window modal card with a title, optional message, caller content, and one or two action
 * buttons. It keeps no state: confirm and dismiss only invoke the callbacks, so the caller must
 * stop composing the dialog to close it.
 */
@Composable
fun AppDialog(
    title: String,
    onDismiss: () -> Unit,
    confirmText: String,
    onConfirm: () -> Unit,
    dismissText: String?,
    message: String?,
    destructive: Boolean,
    content: @Composable ColumnScope.() -> Unit
) {
    val scale = fontScale()
    // stack the actions when they would not fit side by side
    val stacked = dismissText != null && (scale > 1.3f || maxOf(confirmText.length, dismissText.length) > 14)
    // 80% of the screen height in dp; an 800dp screen gives a 640dp cap on the card.
    val maxHeight = LocalConfiguration.current.screenHeightDp * 0.8f
    // Only the alpha of the brand scrim color is used, over black. Without a brand scrim the alpha
    // is 0.6 in dark mode and 0.4 in light.
    val scrimAlpha = appColors().brand.scrimColor?.let { Color(it).alpha } ?: if (appColors().isDark) 0.6f else 0.4f
    val confirmColor = if (destructive) appColors().danger else appColors().accent
    // With the platform default width off, the dialog window can span the screen so the full-size
    // Box can paint the scrim edge to edge.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(
            Modifier.fillMaxSize().background(Color.Black.copy(alpha = scrimAlpha)),
            contentAlignment = Alignment.Center
        ) {
            // Padding comes before the background, so it acts as an outer margin. The 480dp width
            // cap and the height cap then apply to the card itself.
            Column(
                Modifier.padding(AppSpacing.large())
                    .widthIn(max = 480.dp)
                    .heightIn(max = maxHeight.dp)
                    .background(appColors().surface, AppShapes.large())
            ) {
                Column(
                    Modifier.padding(AppSpacing.large()),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.small())
                ) {
                    Text(
                        text = title,
                        color = appColors().textPrimary,
                        fontWeight = FontWeight.Bold,
                        style = appTypography().body
                    )
                    if (message != null) {
                        Text(text = message, color = appColors().textSecondary, style = appTypography().bodySmall)
                    }
                    // Caller content sits in the same spaced column, after the title and message.
                    content()
                }
                HairlineDivider()
                // With no dismiss label there is a single full-width confirm. Stacked puts confirm
                // above dismiss. Otherwise dismiss sits on the left and confirm on the right, each
                // taking half the width.
                if (dismissText == null) {
                    DialogButton(confirmText, onConfirm, true, confirmColor, Modifier.fillMaxWidth())
                } else if (stacked) {
                    DialogButton(confirmText, onConfirm, true, confirmColor, Modifier.fillMaxWidth())
                    HairlineDivider()
                    DialogButton(dismissText, onDismiss, false, appColors().textPrimary, Modifier.fillMaxWidth())
                } else {
                    Row(Modifier.fillMaxWidth()) {
                        DialogButton(dismissText, onDismiss, false, appColors().textPrimary, Modifier.weight(1f))
                        DialogButton(confirmText, onConfirm, true, confirmColor, Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

@Composable
fun SheetHandle() {
    Box(
        Modifier.padding(vertical = AppSpacing.small())
            .size(36.dp, 5.dp)
            .background(appColors().outline.copy(alpha = 0.5f), AppShapes.medium())
    )
}

@Composable
fun HairlineDivider(modifier: Modifier = Modifier) {
    // The modifier is applied before fillMaxWidth, so callers can add padding that insets the
    // line.
    Box(modifier.fillMaxWidth().height(HairlineThickness).background(appColors().divider, RectangleShape))
}

/**
 * A controlled, single-line search box. The parent owns value and must feed each onValueChange
 * result back in. A Cancel chip animates in beside the box while the field has focus.
 */
@Composable
fun SearchField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    placeholder: String,
    onSearch: ((String) -> Unit)?,
    autoFocus: Boolean
) {
    // Updated from onFocusChanged and read by the AnimatedVisibility below, so focus alone decides
    // whether Cancel shows.
    val focused = remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    // With autoFocus the field takes focus (and the keyboard) when it first appears.
    LaunchedEffect(Unit) { if (autoFocus) focusRequester.requestFocus() }
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        val fieldHeight = 40.dp
        Row(
            Modifier.weight(1f)
                .heightIn(min = fieldHeight)
                .background(appColors().surfaceVariant, AppShapes.medium())
                .padding(start = AppSpacing.medium()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AppIcon(AppIcons.search(), null, tint = appColors().textSecondary, size = AppSizes.icon)
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.weight(1f)
                    .padding(horizontal = AppSpacing.small(), vertical = AppSpacing.small())
                    .focusRequester(focusRequester)
                    .onFocusChanged { focused.value = it.isFocused },
                textStyle = appTypography().body.copy(color = appColors().textPrimary),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { onSearch?.invoke(value) }),
                singleLine = true,
                cursorBrush = SolidColor(appColors().accent),
                decorationBox = { innerTextField ->
                    Box(contentAlignment = Alignment.CenterStart) {
                        // The placeholder is drawn under the inner text field in the same Box and
                        // is removed as soon as the value is non-empty.
                        if (value.isEmpty()) {
                            Text(text = placeholder, color = appColors().textSecondary, style = appTypography().body)
                        }
                        innerTextField()
                    }
                }
            )
            // The clear button appears only when there is text. Its 40dp box matches the field
            // height as the touch target.
            if (value.isNotEmpty()) {
                Box(
                    Modifier.size(fieldHeight)
                        .dsPressable({ onValueChange("") }, shape = AppShapes.medium(), role = Role.Button)
                        .semantics { contentDescription = "Clear" },
                    contentAlignment = Alignment.Center
                ) {
                    Box(
                        Modifier.size(AppSizes.icon - AppSpacing.hairline)
                            .background(appColors().textSecondary.copy(alpha = 0.55f), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        // The glyph is tinted with the field's own background color, so it reads
                        // as a cut-out in the grey circle.
                        AppIcon(SolidIcons.Default.clear(), null, tint = appColors().surfaceVariant, size = AppSpacing.medium())
                    }
                }
            }
        }
        // The chip expands from and shrinks toward the bottom while fading. sizeSpec, fastSpec and
        // fadeOutSpec set the timings.
        androidx.compose.animation.AnimatedVisibility(
            visible = focused.value,
            enter = expandVertically(animationSpec = sizeSpec(), expandFrom = Alignment.Bottom) + fadeIn(fastSpec()),
            exit = shrinkVertically(animationSpec = sizeSpec(), shrinkTowards = Alignment.Bottom) + fadeOut(fadeOutSpec())
        ) {
            // Cancel first empties the text, then clears focus. Losing focus sets focused to
            // false, which hides this chip.
            TextChip("Cancel", {
                onValueChange("")
                focusManager.clearFocus()
            })
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppBottomSheet(onDismissRequest: () -> Unit, modifier: Modifier, content: @Composable ColumnScope.() -> Unit) {
    // Unlike AppDialog, the brand scrim color is used whole, including its hue. The fallback is
    // black at 0.6 or 0.4 alpha.
    val scrimColor = appColors().brand.scrimColor?.let { Color(it) }
        ?: Color.Black.copy(alpha = if (appColors().isDark) 0.6f else 0.4f)
    // With skipPartiallyExpanded there is no half-height stop; the sheet goes between hidden and
    // fully expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val dark = appColors().isDark
    // surface elevation level
    val level = 1.coerceIn(0, 2)
    val containerColor = when (level) {
        0 -> appColors().background
        1 -> if (!dark) appColors().background else appColors().surface
        else -> if (dark) appColors().surfaceVariant else appColors().surface
    }
    // The "continuous" brand corner style swaps in ContinuousShape built from corners.sheet. Any
    // other value uses the large shape.
    val shape = if (appColors().brand.cornerStyle == "continuous") {
        ContinuousShape(6, appColors().corners.sheet)
    } else {
        AppShapes.large()
    }
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        sheetState = sheetState,
        shape = shape,
        containerColor = containerColor,
        contentColor = appColors().textPrimary,
        tonalElevation = 0.dp,
        scrimColor = scrimColor,
        dragHandle = { SheetHandle() },
        content = { content() }
    )
}

@Composable
fun ShimmerLines(modifier: Modifier, lineCount: Int, lineHeight: Dp, widths: List<Float>?) {
    // With reduced motion there is no transition at all, and the graphicsLayer below falls back to
    // a steady alpha of 1.
    val shimmer: State<Float>? = if (reducedMotion()) {
        null
    } else {
        // Alpha runs from 1 to 0.6 over 1200ms and then reverses, so one full pulse takes 2400ms.
        rememberInfiniteTransition("ds-cl-shimmer").animateFloat(
            1f,
            0.6f,
            infiniteRepeatable(tween(1200, easing = standardEasing), RepeatMode.Reverse),
            "a"
        )
    }
    val color = appColors().surfaceVariant
    Column(
        modifier.fillMaxWidth()
            .clearAndSetSemantics { }
            .graphicsLayer { this.alpha = shimmer?.value ?: 1f },
        verticalArrangement = Arrangement.spacedBy(AppSpacing.small())
    ) {
        for (index in 0 until lineCount) {
            // the last of several lines is shorter unless widths are given
            val fraction = widths?.getOrNull(index) ?: if (index == lineCount - 1 && lineCount > 1) 0.6f else 1f
            Box(Modifier.fillMaxWidth(fraction).height(lineHeight).background(color, AppShapes.small()))
        }
    }
}

@Composable
fun AppSnackbar(data: SnackbarData) {
    val actionLabel = data.visuals.actionLabel
    val dark = appColors().isDark
    // surface elevation level
    val level = 1.coerceIn(0, 2)
    val background = when (level) {
        0 -> appColors().surface
        1 -> if (dark) appColors().surfaceVariant else appColors().surface
        else -> if (dark) lerp(appColors().surfaceVariant, appColors().textPrimary, 0.065f) else appColors().background
    }
    val visuals = data.visuals
    Row(
        Modifier.padding(AppSpacing.large())
            .widthIn(max = 480.dp)
            .elevated(AppShapes.medium())
            .clip(AppShapes.medium())
            .background(background, RectangleShape)
            .heightIn(min = AppSizes.minTouch)
            .padding(
                start = AppSpacing.large(),
                top = AppSpacing.xSmall(),
                end = if (actionLabel == null && !visuals.withDismissAction) AppSpacing.large() else AppSpacing.xSmall(),
                bottom = AppSpacing.xSmall()
            ),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = visuals.message,
            modifier = Modifier.weight(1f, fill = false),
            color = appColors().textPrimary,
            style = appTypography().bodySmall
        )
        if (actionLabel != null) {
            // The action forwards to performAction on the snackbar data.
            TextChip(actionLabel, { data.performAction() })
        }
        if (visuals.withDismissAction) {
            // The dismiss icon shows only when the visuals ask for a dismiss action, and it calls
            // data.dismiss().
            AppIconButton({ data.dismiss() }, "Dismiss", tint = appColors().textSecondary, icon = AppIcons.close())
        }
    }
}
