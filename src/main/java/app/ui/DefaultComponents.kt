/*
 * Builds the app's shared Compose widgets and the theme bridge that feeds them: buttons, chips,
 * toggles, rows, banners, sheets, dialogs, text fields and status labels. Each reads its colours,
 * shapes and type from the app's theme holders at composition time. ProvideDsTheme stores the
 * application context in ComponentsKt2.appContext and attaches DsEnvironment on composition and on
 * each resume. It also maps ThemeHolder tokens onto a MaterialTheme, so the Material components
 * used here share one palette. List rows go through ComponentsKt2.GroupRow, which animates a press
 * highlight from the interaction source its caller passes in, and tappable controls get
 * scale-on-press feedback from dsPressable or pressable. Under the Clarity theme, several widgets
 * hand every argument to a parallel implementation and return before building their own UI.
 */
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
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.material3.Button as MaterialButton
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.layout
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.testTag
import android.view.accessibility.AccessibilityEvent
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.error
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import app.R
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.progressBarRangeInfo
import app.ui.AnimationSettings.isReducedMotion
import app.ui.ComponentsKt2.appContext
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.drawOutline
import app.ui.ComponentsKt2.GroupRow
import app.ui.ComponentsKt2.dsPressable
import app.ui.ComponentsKt2.groupDivider
import app.ui.ComponentsKt2.isPhosphorTheme
import app.ui.ComponentsKt2.pressable
import app.ui.ClaritySkin.contrastingColor
import app.ui.ClaritySkin.isClarityTheme

@Composable
fun AppSnackbarHost(
    hostState: SnackbarHostState,
    modifier: Modifier,
) {
    // Each queued message is drawn by this lambda. Clarity uses AppSnackbar, and every other theme
    // uses a padded Material Snackbar whose container, content and action colours come from
    // getDsTheme().
    SnackbarHost(hostState = hostState, modifier = modifier) { data ->
        if (isClarityTheme()) AppSnackbar(data)
        else Snackbar(data, Modifier.padding(Spacing.medium), shape = AppShapes.medium, containerColor = getDsTheme().surfaceVariant, contentColor = getDsTheme().textColor, actionColor = getDsTheme().primary)
    }
}

/**
 * Draws a full-width tab bar whose cells all share the width equally through weight(1f). Selection
 * is never stored here: the caller owns selectedIndex and updates it from onSelect, which receives
 * the tapped item's position. Labels come from each item's toString(). An index outside the list's
 * range leaves every label in the secondary colour.
 */
@Composable
fun ItemList(
    items: List<Any>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier? = null,
    enabled: Boolean = true,
) {
    val view = LocalView.current
    // Every item is shown, and the index given to onSelect is its position in items.
    val visibleItems = items
    // The bar body is a lambda that takes its outer modifier, so the background, top rule and
    // inset padding are built once below and passed in when the lambda is invoked.
    val content: @Composable (Modifier) -> Unit = { barModifier ->
        Row(modifier = barModifier) {
            visibleItems.forEachIndexed { i, item ->
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(enabled = enabled, role = Role.Tab) {
                            // Haptic feedback fires before the callback, so the tick is sent even
                            // if onSelect recomposes or navigates away. With enabled false,
                            // clickable drops the tap and neither happens.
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
    // The order of the modifiers matters. The background comes before navigationBarsPadding, so
    // the bar colour also fills the system navigation area, while the tab cells are laid out above
    // that inset.
    content(
        (modifier ?: Modifier)
            .fillMaxWidth()
            // Translucent bar unless a theme or accessibility setting asks for an opaque one
            .background(
                if (!isClarityTheme() && !isReducedMotion()) getDsTheme().primary.copy(alpha = 0.88f) else getDsTheme().primary,
            )
            .then(
                Modifier.drawBehind {
                    // A one-pixel outline-coloured rule along the top edge separates the bar from
                    // the content above it. It is drawn behind the row, from x = 0 to the full
                    // measured width.
                    drawLine(getDsTheme().outline, Offset.Zero, Offset(size.width, 0f), strokeWidth = 1f)
                },
            )
            .navigationBarsPadding(),
    )
}

/**
 * Text-only tappable chip. It takes its press feedback and scale animation from
 * ComponentsKt2.pressable, clipped to controlShape(). When enabled is false, the label falls back
 * to the secondary text colour whatever colour was passed.
 */
@Composable
fun TextChip(
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    selected: Boolean = false,
    color: Color = getDsTheme().textColor,
) {
    // The minimum sizes are set before pressable, so the tappable backdrop is never smaller
    // than MinTouchSize. Horizontal padding is applied afterwards, inside it.
    Box(
        modifier = pressable(
            modifier
                .heightIn(min = MinTouchSize)
                .widthIn(min = MinTouchSize),
            onClick,
            enabled,
            controlShape(),
        ).padding(horizontal = chipHorizontalPadding()),
        contentAlignment = Alignment.Center,
    ) {
        // Selection changes both the weight and the token style. A selected chip uses SemiBold
        // with the emphasized style, and an unselected one keeps the style's own weight with the
        // regular style.
        Text(
            text = title,
            color = if (enabled) color else getDsTheme().secondaryTextColor,
            fontWeight = if (selected) FontWeight.SemiBold else null,
            style = if (selected) getDsTokens().emphasized else getDsTokens().regular,
        )
    }
}

/**
 * Purely visual toggle: it has no click handling and no semantics of its own. Callers such as
 * SelectableItem wire toggling and accessibility on an enclosing modifier. The track and the thumb
 * position both animate when checked changes.
 */
@Composable
fun Switch(
    checked: Boolean,
    modifier: Modifier,
    enabled: Boolean,
) {
    val view = LocalView.current
    // The track colour animates between the theme's on and off tones with trackColorSpec(). When
    // off, the border below draws in the outline colour, and when on it is transparent.
    val trackColor by animateColorAsState(
        if (checked) getDsTheme().trackOn else getDsTheme().trackOff,
        trackColorSpec(),
        label = "ds-toggle-track",
    )
    // The travel distance is worked out from the sizes below. The track is 51 dp wide with 2 dp
    // padding on each side, leaving 47 dp, and the thumb is 27 dp, so 47 - 27 = 20 dp moves it
    // from the start to the end.
    val thumbOffset by animateDpAsState(
        if (checked) 20.dp else 0.dp,
        thumbOffsetSpec(),
        label = "ds-toggle-thumb",
    )
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // The height matches the thumb: 31 dp minus 2 dp padding top and bottom leaves 27 dp, so
        // the thumb fills the inner track height exactly.
        Box(
            modifier = Modifier
                .size(51.dp, 31.dp)
                .clip(controlShape())
                .background(trackColor)
                .border(BorderWidth, if (checked) Color.Transparent else getDsTheme().outline, controlShape())
                .padding(2.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            // The disabled state only dims the thumb to 60% white. The track colour still follows
            // checked.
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

/**
 * Settings row with a trailing switch. The whole row is a single toggleable target with
 * Role.Switch, so accessibility services announce one switch rather than a row plus a control.
 * onClick receives the new value, which toggleable computes as the opposite of selected.
 */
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
    // The wrapper is remembered per view and callback pair, so a fresh lambda is not built on
    // every recomposition. It is rebuilt only when either one changes.
    val onToggle: (Boolean) -> Unit = remember(view, onClick) {
        { checked ->
            view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            onClick(checked)
        }
    }
    // The same interactionSource feeds toggleable and GroupRow. toggleable has indication null, so
    // GroupRow's animated background is the only press feedback. The positional arguments pass
    // tappable true, no value text, no chevron, enabled true and no danger colouring, while the
    // actual enabled state goes to toggleable and the Switch.
    GroupRow(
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

/**
 * Row that shows a title, a minus button, the current value and a plus button. The caller owns the
 * value and the bounds: canDecrease and canIncrease only enable or disable the buttons, and
 * nothing here clamps anything.
 */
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
        val removeIcon = iconByName("Remove") ?: defaultRemoveIcon.value
        // The haptic tick is sent before decrease runs. While canDecrease is false, GlyphButton's
        // pressable ignores taps, so neither happens.
        val onDecrease: () -> Unit = remember(view, decrease) {
            {
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                decrease()
            }
        }
        // Buttons get spoken labels built from the title, for example "Decrease Volume" for a
        // title of "Volume", because GlyphButton hides the glyph from accessibility.
        GlyphButton(
            onClick = onDecrease,
            label = "Decrease $title",
            enabled = canDecrease,
            painter = rememberVectorPainter(removeIcon),
        )
        // The minimum 64 dp width keeps the plus button in place as the value text changes length,
        // for example from "9" to "10", as long as the text fits in that width.
        Text(
            text = value,
            modifier = Modifier
                .widthIn(min = 64.dp)
                .padding(horizontal = stepperValuePadding()),
            textAlign = TextAlign.Center,
            style = getDsTheme().typography.label.merge(getDefaultTextStyle()),
        )
        val addIcon = getAddIcon()
        val onIncrease: () -> Unit = remember(view, increase) {
            {
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                increase()
            }
        }
        GlyphButton(
            onClick = onIncrease,
            label = "Increase $title",
            enabled = canIncrease,
            painter = rememberVectorPainter(addIcon),
        )
    }
}

/**
 * Holds shared helpers: the stored application context, the GroupRow building block, modifier
 * extensions for press feedback and dividers, colour maths, haptics and small composables. All of
 * these read ThemeHolder.current() when they are called, not when they are defined.
 */
object ComponentsKt2 {

    /**
     * Written by ProvideDsTheme only while it is still null, so the first provider to compose sets
     * it and later ones leave it alone. It holds the application context, not an Activity.
     */
    @JvmField
    var appContext: Context? = null

    /**
     * Shared row layout used by SelectableItem and LabeledItem. It does not handle clicks itself.
     * Callers attach click or toggle modifiers and pass the same interaction source, and this
     * function reads presses from that source to animate the highlight. maxLines applies to the
     * title and the subtitle separately.
     */
    @Composable
    fun GroupRow(
        modifier: Modifier,
        interactionSource: InteractionSource,
        tappable: Boolean,
        title: String,
        subtitle: String?,
        leading: (@Composable () -> Unit)?,
        value: String?,
        valueColor: Color,
        trailing: (@Composable () -> Unit)?,
        showChevron: Boolean,
        enabled: Boolean,
        danger: Boolean,
        maxLines: Int = Int.MAX_VALUE
    ) {
        // The pressed state follows whatever interaction the caller's clickable or toggleable
        // emits. Without a shared source, the highlight would never change.
        val pressed by interactionSource.collectIsPressedAsState()
        val pressedColor = ThemeHolder.current().highlight
        // The row is highlighted only while pressed, enabled and tappable all hold. In every other
        // case the target is the same color at alpha 0, so the animation fades opacity instead of
        // blending through another hue.
        val targetBackground = if (!pressed || !enabled || !tappable) pressedColor.copy(alpha = 0f) else pressedColor
        // The pressed spec runs while the finger is down and the released spec once it lifts, so
        // press-in and fade-out can have different timings.
        val background by animateColorAsState(
            targetBackground,
            if (pressed) RowMotion.pressedSpec() else RowMotion.releasedSpec(),
            label = "ds-group-row"
        )
        // Danger takes priority over enabled, so a disabled danger row still uses the danger
        // colour.
        val textColor = if (danger) {
            ThemeHolder.current().danger
        } else if (enabled) {
            ThemeHolder.current().textPrimary
        } else {
            ThemeHolder.current().textSecondary
        }
        // The inset equals the row's horizontal padding (medium), plus the leading slot's width
        // (leadingSize), plus the gap after it (small). This is where the title column starts,
        // provided the leading content is leadingSize wide. Rows without leading content pass null
        // and get groupDivider's default.
        val dividerInset = if (leading != null) {
            DsSpacing.small + (DsSpacing.medium + GroupRowDefaults.leadingSize)
        } else {
            null
        }
        // The background is drawn before the padding is applied, so the highlight covers the full
        // padded row. The taller minimum height applies only when a subtitle makes the row two
        // lines.
        val rowModifier = modifier.groupDivider(dividerInset)
            .fillMaxWidth()
            .drawBehind { drawRect(background) }
            .heightIn(min = if (subtitle != null) GroupRowDefaults.tallMinHeight else GroupRowDefaults.minHeight)
            .padding(horizontal = DsSpacing.medium, vertical = DsSpacing.xSmall)
        Row(rowModifier, verticalAlignment = Alignment.CenterVertically) {
            if (leading != null) {
                Box(Modifier.padding(end = DsSpacing.small)) {
                    leading()
                }
            }
            Column(Modifier.weight(1f)) {
                Text(
                    title,
                    color = textColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = maxLines,
                    style = rowTextStyles().primary
                )
                if (subtitle != null) {
                    Text(
                        subtitle,
                        color = ThemeHolder.current().textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = maxLines,
                        style = rowTextStyles().secondary
                    )
                }
            }
            if (value != null) {
                Text(
                    value,
                    Modifier.padding(start = DsSpacing.small),
                    color = valueColor,
                    style = rowTextStyles().primary
                )
            }
            // Trailing content takes precedence. The chevron shows only when no
            // trailing content is given.
            if (trailing != null) {
                Box(Modifier.padding(start = DsSpacing.small)) {
                    trailing()
                }
            } else if (showChevron) {
                AppIcon(
                    if (isPhosphorTheme()) PhosphorIcons.Regular.rowChevron else DefaultIcons.rowChevron,
                    null,
                    Modifier.padding(start = DsSpacing.xSmall),
                    ThemeHolder.current().textSecondary,
                    DsSpacing.small + DsSpacing.tiny
                )
            }
        }
    }

    /**
     * Returns a scrim-like surface colour. With reduced transparency it swaps the translucent
     * colour for an opaque token: for example, alpha 0.3 gives the highlight colour and alpha 0.7
     * gives surfaceVariant. Otherwise surfaceVariant is returned at exactly the requested alpha.
     */
    fun overlayColor(alpha: Float): Color {
        return if (DsAccessibility.reduceTransparency()) {
            if (alpha < 0.5f) ThemeHolder.current().highlight else ThemeHolder.current().surfaceVariant
        } else {
            ThemeHolder.current().surfaceVariant.copy(alpha = alpha)
        }
    }

    /**
     * Appends the divider element rather than wrapping the chain, so modifiers that come after it
     * in GroupRow are layered inside it.
     */
    fun Modifier.groupDivider(inset: Dp? = null): Modifier {
        return this.then(GroupDividerElement(inset, true))
    }

    /**
     * Compares the configured flavor string exactly, so any other casing or value counts as not
     * Phosphor.
     */
    fun isPhosphorTheme(): Boolean = ThemeHolder.current().config.flavor == "phosphor"

    /**
     * Press feedback without a ripple: the element shrinks to pressedScale while held, for example
     * 0.97 draws a 100 dp chip at 97 dp. graphicsLayer scaling leaves the layout size unchanged,
     * so neighbours do not move.
     */
    fun Modifier.dsPressable(
        onClick: () -> Unit,
        enabled: Boolean = true,
        shape: Shape,
        role: Role = Role.Button,
        pressedScale: Float = 0.97f
    ): Modifier {
        // composed gives each use site its own remembered interaction source and animation, so two
        // chips using this modifier do not share one pressed state.
        return composed {
            val interactionSource = remember { MutableInteractionSource() }
            val pressed by interactionSource.collectIsPressedAsState()
            val currentScale by animateFloatAsState(if (pressed) pressedScale else 1f)
            // The scale layer comes before clip and clickable, so the clipped shape and its touch
            // area scale together. The indication passed to clickable is null, so scaling is the
            // only visual response.
            graphicsLayer {
                scaleX = currentScale
                scaleY = currentScale
            }
                .clip(shape)
                .clickable(interactionSource, null, enabled, role = role, onClick = onClick)
        }
    }

    fun rowTextStyles() = ThemeHolder.current().typography.rows()

    fun noteTextStyle(): TextStyle = ThemeHolder.current().typography.note

    // sRGB channel to linear light, as used by the WCAG relative luminance formula
    fun linearizeChannel(channel: Float): Double {
        val value = channel.toDouble()
        // A channel at or below 0.03928 lies on the linear segment of the curve, for example 0.02
        // / 12.92 ≈ 0.00155. Above it, the gamma curve applies: 0.5 gives ((0.5 + 0.055) /
        // 1.055)^2.4 ≈ 0.214.
        return if (value <= 0.03928) {
            value / 12.92
        } else {
            Math.pow((value + 0.055) / 1.055, 2.4)
        }
    }

    /**
     * The weights add up to 1.0, so pure white gives 1.0 and black gives 0.0. Green counts for the
     * most, so a saturated green reads as much brighter than a saturated blue.
     */
    fun relativeLuminance(color: Color): Double {
        return linearizeChannel(color.red) * 0.2126 + linearizeChannel(color.green) * 0.7152 + linearizeChannel(color.blue) * 0.0722
    }

    /**
     * If reading the theme config throws, haptics count as on rather than letting the failure
     * reach the caller.
     */
    fun isHapticEnabled(): Boolean {
        return runCatching { ThemeHolder.current().config.hapticFlag }.getOrDefault(true)
    }

    /**
     * Returns an animated value that grows from 0 to target on first appearance. On the first
     * frame grown comes from DsGrowDefaults.initiallyGrown(). If that is false, the animation
     * starts at 0, and the effect below flips it to true so the value springs to target. Later
     * changes to target animate directly between values.
     */
    @Composable
    fun animateDsGrow(target: Float): State<Float> {
        val spec = DsMotion.growSpring()
        var grown by remember { mutableStateOf(DsGrowDefaults.initiallyGrown()) }
        // Keyed on Unit, so this runs once each time the composable enters the composition and not
        // on recomposition.
        LaunchedEffect(Unit) {
            grown = true
        }
        return animateFloatAsState(if (!grown) 0f else target, spec, label = "dsGrow")
    }

    fun performDsHaptic(view: View) {
        if (isHapticEnabled()) {
            // SEGMENT_TICK exists only from API 34 (UPSIDE_DOWN_CAKE). Older devices get
            // CLOCK_TICK instead.
            view.performHapticFeedback(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) HapticFeedbackConstants.SEGMENT_TICK else HapticFeedbackConstants.CLOCK_TICK)
        }
    }

    /**
     * Plain-function form of dsPressable with the button role and 0.97 scale as defaults. The
     * shape defaults to controlShape(), which TextChip and GlyphButton rely on.
     */
    fun pressable(modifier: Modifier, onClick: () -> Unit, enabled: Boolean = true, shape: Shape = controlShape()): Modifier =
        modifier.dsPressable(onClick, enabled, shape)

    @Composable
    fun showStatusRow(onClick: () -> Unit, contentDescription: String, enabled: Boolean = true, icon: ImageVector) {
        AppIconButton(onClick, contentDescription, enabled = enabled, icon = icon)
    }

    /** A "more" button opening a menu of items; a label gives a text button instead of the icon. */
    @Composable
    fun OverflowMenu(items: List<ButtonConfig>, modifier: Modifier?, contentDescription: String?, label: String?, icon: ImageVector?) {
        // The open flag lives in this composable, so each OverflowMenu instance tracks its own
        // menu. Both trigger styles just set it to true.
        var open by remember { mutableStateOf(false) }
        Box(modifier ?: Modifier) {
            if (label != null) {
                TextChip(label, { open = true })
            } else {
                AppIconButton({ open = true }, contentDescription ?: "More options", icon = icon ?: Icons.Filled.MoreVert)
            }
            // Tapping outside or pressing back calls the dismiss lambda, which closes the menu
            // without running any item.
            DropdownMenu(open, { open = false }) {
                for (item in items) {
                    // Each item closes the menu before running its callback, so a callback that
                    // opens a dialog or navigates does not leave the menu showing. Highlighted
                    // items draw their text in the theme highlight colour.
                    DropdownMenuItem(
                        text = { Text(item.text, color = if (item.highlighted) ThemeHolder.current().highlight else ThemeHolder.current().textPrimary, style = ThemeHolder.current().typography.body) },
                        onClick = {
                            open = false
                            item.onClick.invoke()
                        },
                        leadingIcon = item.icon?.let { { AppIcon(it, null) } },
                        trailingIcon = item.trailingText?.let { { Text(it, style = ThemeHolder.current().typography.body) } },
                    )
                }
            }
        }
    }

    /** A thin track with a rounded fill, for progress from 0 to 1. */
    @Composable
    fun ProgressBar(progress: Float, modifier: Modifier = Modifier, color: Color = ThemeHolder.current().accent, height: Dp = 3.dp) {
        // The value is clamped first, so drawing and semantics agree: 1.4 becomes 1 (full bar) and
        // -0.2 becomes 0 (empty track). Accessibility services read the clamped fraction on a 0..1
        // range.
        val track = ThemeHolder.current().surfaceVariant
        val fraction = progress.coerceIn(0f, 1f)
        Box(
            modifier.fillMaxWidth().height(height)
                .semantics { progressBarRangeInfo = ProgressBarRangeInfo(fraction, 0f..1f) }
                .drawBehind {
                    // A corner radius of half the height gives pill-shaped ends, for example 1.5
                    // dp for the default 3 dp height.
                    val radius = CornerRadius(size.height / 2f)
                    drawRoundRect(track, cornerRadius = radius)
                    // The fill is the same rounded shape cut to a share of the width. With a 200
                    // px track and fraction 0.25, it is 50 px wide and drawn over the track.
                    drawRoundRect(color, size = size.copy(width = size.width * fraction), cornerRadius = radius)
                },
        )
    }
}

/**
 * Wraps content in a MaterialTheme built from ThemeHolder tokens, and keeps environment state and
 * status-bar icon contrast in step with the host. Composables that read MaterialTheme values get
 * the mapped colours, shapes and type only when they are placed inside content. host is not read.
 */
@Composable
fun ProvideDsTheme(
    host: Any? = null,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    // Only the first provider stores a context, and it stores the application context, which is
    // not tied to the lifetime of this screen's Activity.
    if (appContext == null) {
        appContext = context.applicationContext
    }
    // Attaches on every composition of this provider, and again on each resume through the
    // observer below, so the environment is refreshed after the app returns to the foreground.
    DsEnvironment.attach(context)
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner. If the owner changes, the old observer is removed and a new
    // one is added on the new lifecycle, so observers do not pile up.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                DsEnvironment.attach(context)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    val tokens = ThemeHolder.current()
    val view = LocalView.current
    // SideEffect runs after each successful composition. Light status-bar appearance (dark icons)
    // is set for light themes and cleared for dark ones. If the view's context is not an Activity
    // directly, for example a wrapped context, the block returns without changing anything.
    SideEffect {
        val window = (view.context as? Activity)?.window ?: return@SideEffect
        WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !tokens.isDark
    }
    val current = ThemeHolder.current()
    val config = current.config
    // The dark and light branches map the same tokens to the same roles. They differ only in the
    // fixed error-container colour and the fallback scrim used when the config gives no override.
    // Override integers are converted with Color(Int) as packed ARGB.
    val colorScheme = if (current.isDark) {
        val onAccent = config.onAccentOverride
        val scrim = config.scrimOverride
        darkColorScheme(
            primary = ThemeHolder.current().accent,
            onPrimary = if (onAccent != null) Color(onAccent) else ThemeHolder.current().background,
            primaryContainer = ThemeHolder.current().accentContainer,
            onPrimaryContainer = ThemeHolder.current().textPrimary,
            secondary = ThemeHolder.current().secondary,
            onSecondary = ThemeHolder.current().background,
            secondaryContainer = ThemeHolder.current().accentContainer,
            onSecondaryContainer = ThemeHolder.current().textPrimary,
            background = ThemeHolder.current().background,
            onBackground = ThemeHolder.current().textPrimary,
            surface = ThemeHolder.current().surface,
            onSurface = ThemeHolder.current().textPrimary,
            surfaceVariant = ThemeHolder.current().surfaceVariant,
            onSurfaceVariant = ThemeHolder.current().textSecondary,
            error = ThemeHolder.current().danger,
            onError = ThemeHolder.current().background,
            errorContainer = Color(0xFF4A1F28),
            onErrorContainer = ThemeHolder.current().textPrimary,
            outline = current.outline,
            outlineVariant = ThemeHolder.current().divider,
            scrim = if (scrim != null) Color(scrim) else Color(0xCC000000),
            surfaceContainer = ThemeHolder.current().surface,
            surfaceContainerHigh = ThemeHolder.current().surfaceVariant,
            surfaceContainerHighest = current.highlight,
            surfaceContainerLow = ThemeHolder.current().surface
        )
    } else {
        val onAccent = config.onAccentOverride
        val scrim = config.scrimOverride
        lightColorScheme(
            primary = ThemeHolder.current().accent,
            onPrimary = if (onAccent != null) Color(onAccent) else ThemeHolder.current().background,
            primaryContainer = ThemeHolder.current().accentContainer,
            onPrimaryContainer = ThemeHolder.current().textPrimary,
            secondary = ThemeHolder.current().secondary,
            onSecondary = ThemeHolder.current().background,
            secondaryContainer = ThemeHolder.current().accentContainer,
            onSecondaryContainer = ThemeHolder.current().textPrimary,
            background = ThemeHolder.current().background,
            onBackground = ThemeHolder.current().textPrimary,
            surface = ThemeHolder.current().surface,
            onSurface = ThemeHolder.current().textPrimary,
            surfaceVariant = ThemeHolder.current().surfaceVariant,
            onSurfaceVariant = ThemeHolder.current().textSecondary,
            error = ThemeHolder.current().danger,
            onError = ThemeHolder.current().background,
            errorContainer = Color(0xFFF6D5D1),
            onErrorContainer = ThemeHolder.current().textPrimary,
            outline = current.outline,
            outlineVariant = ThemeHolder.current().divider,
            scrim = if (scrim != null) Color(scrim) else Color(0x99000000),
            surfaceContainer = ThemeHolder.current().surface,
            surfaceContainerHigh = ThemeHolder.current().surfaceVariant,
            surfaceContainerHighest = current.highlight,
            surfaceContainerLow = ThemeHolder.current().surface
        )
    }
    // extraLarge reuses the large token, so Material components asking for either size get the
    // same corner shape.
    val shapes = Shapes(
        extraSmall = ThemeHolder.current().shapes.compact,
        small = DsCorners.small(),
        medium = DsCorners.medium(),
        large = ThemeHolder.current().shapes.large,
        extraLarge = ThemeHolder.current().shapes.large
    )
    // Several Material slots share one app style, for example all three headline sizes and
    // titleLarge come from headline. Label large and medium are copies of the label style with
    // fixed sizes: 14 sp on a 20 sp line, and 12 sp on a 16 sp line.
    val typography = Typography(
        displayLarge = ThemeHolder.current().typography.display,
        displayMedium = ThemeHolder.current().typography.display,
        displaySmall = ThemeHolder.current().typography.headline,
        headlineLarge = ThemeHolder.current().typography.headline,
        headlineMedium = ThemeHolder.current().typography.headline,
        headlineSmall = ThemeHolder.current().typography.title,
        titleLarge = ThemeHolder.current().typography.headline,
        titleMedium = ThemeHolder.current().typography.title,
        titleSmall = ThemeHolder.current().typography.label,
        bodyLarge = ThemeHolder.current().typography.body,
        bodyMedium = ThemeHolder.current().typography.body,
        bodySmall = ThemeHolder.current().typography.bodySmall,
        labelLarge = ThemeHolder.current().typography.label.copy(fontSize = 14.sp, lineHeight = 20.sp),
        labelMedium = ThemeHolder.current().typography.label.copy(fontSize = 12.sp, lineHeight = 16.sp),
        labelSmall = ThemeHolder.current().typography.labelSmall
    )
    // Text that names no colour, in the screen and in its dialogs and sheets, takes the theme's text colour.
    MaterialTheme(colorScheme, shapes, typography) {
        // onSurface becomes the default LocalContentColor, overriding the default MaterialTheme
        // would otherwise provide.
        CompositionLocalProvider(LocalContentColor provides colorScheme.onSurface, content = content)
    }
}

/**
 * Back control with a minimum touch size and an accessibility click label of "Back". With a title,
 * it shows the icon followed by a short text label.
 */
@Composable
internal fun BackButton(onClick: () -> Unit, title: String?, modifier: Modifier) {
    Row(
        modifier = modifier
            .heightIn(min = BarMetrics.minHeight)
            .widthIn(min = Sizes.minTouchTarget)
            .clip(AppShapes.medium)
            .clickable(onClickLabel = "Back", role = Role.Button, onClick = onClick)
            .padding(horizontal = Spacing.medium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon announces "Back" only when there is no title. When a title is present, the
        // text's own description speaks instead, so the control is not announced twice.
        AppIcon(
            imageVector = if (isPhosphorTheme()) PhosphorIcons.back.bold() else FallbackIcons.back,
            contentDescription = if (title == null) "Back" else null,
            tint = appColors().primary,
        )
        if (title != null) {
            Text(
                // Long titles are shown as "Back"; the full title stays available to accessibility services.
                text = if (title.length <= 12) title else "Back",
                modifier = Modifier
                    .padding(start = Spacing.small)
                    .semantics { contentDescription = title },
                color = appColors().primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = getDsTokens().label,
            )
        }
    }
}

/**
 * Small status badge. A null text draws a plain coloured dot in both styles. The solid style fills
 * the shape with the colour and picks a contrasting text colour. The tinted style paints a 20%
 * alpha wash and pulls the text colour 35% of the way toward onSurface.
 */
@Composable
internal fun BadgeText(text: String?, color: Color, modifier: Modifier = Modifier) {
    // Only the solid variant limits the label to a single line. The tinted variant can wrap.
    if (useSolidBadges()) {
        if (text == null) {
            Spacer(modifier.size(Sizes.dot).background(color, CircleShape))
        } else {
            Text(
                text = text,
                modifier = modifier
                    .background(color, AppShapes.medium)
                    .padding(horizontal = Spacing.medium, vertical = Spacing.extraSmall),
                color = contrastingColor(color),
                maxLines = 1,
                style = getDsTokens().caption.merge(getOnSurfaceColor()),
            )
        }
    } else {
        if (text == null) {
            Spacer(modifier.size(Sizes.dot).background(color, CircleShape))
        } else {
            Text(
                text = text,
                modifier = modifier
                    .drawBehind { drawRect(color.copy(alpha = 0.2f)) }
                    .padding(horizontal = Spacing.medium, vertical = Spacing.extraSmall),
                color = lerp(color, appColors().onSurface, 0.35f),
                style = appColors().typography.small.merge(getOnSurfaceColor()),
            )
        }
    }
}

/**
 * Inline message banner with a tone icon, a text that takes the remaining width, and an optional
 * action. mergeDescendants groups the icon and text into one accessibility node. The action chip
 * is shown only when both a label and a handler are given.
 */
@Composable
internal fun NoticeBanner(
    text: String,
    modifier: Modifier,
    tone: NoticeTone,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    // Icons and tints are picked by NoticeTone ordinal, so reordering its entries changes them.
    // Tones 2 and 3 share the error icon and differ only in tint. Any ordinal above 3 throws.
    val (icon, tint) = when (tone.ordinal) {
        0 -> (if (isPhosphorTheme()) PhosphorIcons.info.regular() else iconByName("Info") ?: Icons.Rounded.Info) to
            appColors().primary
        1 -> (if (isPhosphorTheme()) PhosphorIcons.warning.regular() else FallbackIcons.warning) to appColors().warning
        2 -> (if (isPhosphorTheme()) PhosphorIcons.error.regular() else FallbackIcons.error) to appColors().error
        3 -> (if (isPhosphorTheme()) PhosphorIcons.error.regular() else FallbackIcons.error) to appColors().critical
        else -> throw NoWhenBranchMatchedException()
    }
    val isDark = appColors().isDark
    // Surface level of the banner, clamped to the supported range 0..2.
    val level = 1.coerceIn(0, 2)
    val background = when (level) {
        0 -> appColors().surfaceVariant
        1 -> if (isDark) appColors().surface else appColors().surfaceVariant
        else -> if (isDark) {
            lerp(appColors().surface, appColors().onSurface, 0.065f)
        } else {
            appColors().surfaceContainer
        }
    }
    // Width is capped at 480 dp so the banner does not stretch across wide screens. The elevation
    // is applied before clipping, so the shadow stays outside the clipped rounded shape.
    Row(
        modifier = modifier
            .widthIn(max = 480.dp)
            .elevated(AppShapes.medium)
            .clip(AppShapes.medium)
            .background(background, RectangleShape)
            .heightIn(min = Sizes.minTouchTarget)
            .padding(horizontal = Spacing.large, vertical = Spacing.medium)
            .semantics(mergeDescendants = true) {},
        horizontalArrangement = Arrangement.spacedBy(Spacing.itemGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppIcon(imageVector = icon, contentDescription = null, tint = tint)
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = appColors().onSurface,
            style = getDsTokens().body,
        )
        if (actionLabel != null && onAction != null) {
            TextChip(title = actionLabel, onClick = onAction, selected = true)
        }
    }
}

/** Themed button that scales down while pressed; the primary kind adds haptic feedback on click. */
@Composable
fun Button(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: ButtonKind = ButtonKind.Primary,
    label: String? = null,
    enabled: Boolean = true,
    tag: String? = null,
    icon: ImageVector? = null,
) {
    val kind = style
    // Under Clarity, every argument goes to AppButton and none of the scaling, haptics or colour
    // logic below runs.
    if (isClarityTheme()) {
        AppButton(text, onClick, modifier, kind, label, enabled, tag, icon)
        return
    }
    // The same source is passed to the Material button below, so the scale animation follows that
    // button's own press events.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // Disabled buttons stay at full size even if pressed.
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
    // Only Primary buttons add the VIRTUAL_KEY haptic before onClick. Every other kind passes
    // onClick through unchanged.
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
    val content: @Composable RowScope.() -> Unit = {
        if (icon != null) Icon(icon, contentDescription = label)
        Text(text)
    }
    // Outlined buttons use the Material outlined component with accent-coloured content and wider
    // horizontal padding. Every other kind is a filled MaterialButton whose colours are chosen
    // below.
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
            // Primary fills with the accent colour. Secondary fills with accent at 22% alpha. Any
            // other kind gets a 20% danger wash, with text pulled 35% from the danger colour
            // toward the text colour. All filled kinds share the disabled outline container and
            // the disabled text colour.
            val colors = when (kind) {
                ButtonKind.Primary -> ButtonDefaults.buttonColors(
                    dsTokens().accent, dsTokens().onAccent, disabledContainer, disabledContent,
                )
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
    // Under Clarity, every argument goes to SelectChip and the rest of this body is skipped.
    if (isClarityTheme()) {
        SelectChip(text, selected, onClick, modifier, label, dotColor, enabled, tag)
        return
    }
    val view = LocalView.current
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
    // The layout step measures the content with the parent's minimum sizes removed, so the chip
    // keeps its natural size. minimumInteractiveComponentSize then enlarges the touch area around
    // it, and Alignment.Center keeps the visible chip centred in that area.
    Box(
        modifier = modifier
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints.copy(minWidth = 0, minHeight = 0))
                layout(placeable.width, placeable.height) { placeable.place(0, 0) }
            }
            .minimumInteractiveComponentSize(),
        contentAlignment = Alignment.Center,
    ) {
        // dsPressable comes before drawBehind, so the background and outline are clipped to the
        // control shape and shrink with the press scale. RadioButton is the role announced
        // together with the selected flag set below.
        Row(
            modifier = Modifier
                .heightIn(min = Sizes.chipMinHeight)
                .dsPressable(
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
                .drawBehind {
                    // The fill and the outline colour both animate over 120 ms, so a selection
                    // change fades rather than snapping.
                    drawRect(background)
                    drawOutline(DsShapes.control.createOutline(size, layoutDirection, this), edge, style = Stroke(BorderWidth.toPx()))
                }
                .semantics {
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
            // The check mark appears only for selected chips without a dot, so a dot chip shows
            // selection through its background and edge alone. Its size is the chip icon size
            // minus the gap, so icon plus gap take up one icon slot.
            if (selected && dotColor == null) {
                AppIcon(Icons.Filled.Check, null, tint = dsTokens().accent, size = Sizes.chipIcon - Spacing.chipGap)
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
    // The scroll state is read inside the draw block, so the fades update as the row scrolls or
    // its content changes.
    val scrollState = rememberScrollState()
    Row(
        modifier = modifier
            .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
            .drawWithContent {
                drawContent()
                // The mask is drawn with DstIn, which keeps content only where the brush is
                // opaque. Transparent stops fade an edge out, and Black stops leave it fully
                // visible. At the start position, canScrollBackward is false, so the left edge
                // stays sharp. Once scrolled, the left 8% fades, for example the first 32 px of a
                // 400 px row.
                val fadeStart = if (scrollState.canScrollBackward) Color.Transparent else Color.Black
                val fadeEnd = if (scrollState.canScrollForward) Color.Transparent else Color.Black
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

/**
 * Modal bottom sheet whose allowed heights come from sizes. Leaving Medium out of the set skips
 * the partially expanded stop, so setOf(SheetSize.Large) opens straight to full height. The
 * default set and an empty set keep both stops.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SizeAdaptiveContent(
    onDismiss: Action,
    modifier: Modifier? = Modifier,
    sizes: Collection<SheetSize> = setOf(SheetSize.Medium, SheetSize.Large),
    content: @Composable () -> Unit,
) {
    // An empty set falls back to the default sizes.
    val shouldSkipPartiallyExpanded =
        !sizes.ifEmpty { setOf(SheetSize.Medium, SheetSize.Large) }.contains(SheetSize.Medium)
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = shouldSkipPartiallyExpanded)
    val view = LocalView.current
    // Holds the last target value recorded by the collector below. The announcement check compares
    // against it.
    val isVisible = remember { mutableStateOf(sheetState.currentValue) }

    // When the settled value changes, the collector compares it with the recorded value. If the
    // new value is not Hidden and the recorded one is neither Hidden nor PartiallyExpanded, it
    // waits 200 ms and sends an accessibility announcement. Then it records the sheet's target
    // value.
    LaunchedEffect(sheetState.currentValue) {
        snapshotFlow { sheetState.currentValue }
            .distinctUntilChanged()
            .collect { currentValue ->
                val wasHiding =
                    isVisible.value != SheetValue.Hidden &&
                        isVisible.value != SheetValue.PartiallyExpanded
                if (currentValue != SheetValue.Hidden && wasHiding) {
                    delay(200)
                    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT)
                }
                isVisible.value = sheetState.targetValue
            }
    }

    // A custom scrim integer from the appearance settings is used as a packed ARGB colour. Without
    // one, the scrim is black at 60% alpha in dark themes and 40% in light themes.
    val customScrim = dsState().appearance.scrimColor
    val scrimColor =
        if (customScrim != null) {
            Color(customScrim.toInt())
        } else {
            Color.Black.copy(alpha = if (dsState().isDark) 0.6f else 0.4f)
        }
    val isDark = dsState().isDark
    // Sheet surface color for elevation level 1.
    val containerColor =
        when (1.coerceIn(0, 2)) {
            0 -> dsState().surface
            1 -> if (isDark) dsState().surfaceRaised else dsState().surface
            else -> if (isDark) dsState().surfaceOverlay else dsState().surfaceRaised
        }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier ?: Modifier,
        sheetState = sheetState,
        shape =
            if (dsState().appearance.cornerStyle == "continuous") {
                ContinuousShape(6, dsState().cornerRadii.large)
            } else {
                sheetShape()
            },
        containerColor = containerColor,
        contentColor = dsState().onSurface,
        tonalElevation = 0.dp,
        scrimColor = scrimColor,
        dragHandle = { BottomSheetDefaults.DragHandle() },
        content = { content() },
    )
}

/**
 * Confirmation dialog with a danger-capable confirm button, an optional cancel button and an
 * optional body. A null cancelText removes the dismiss button, and cancelling calls onDismiss, the
 * same handler used when the dialog is dismissed from outside.
 */
@Composable
fun ConfirmDialog(
    title: String,
    onDismiss: Action,
    confirmText: String,
    onConfirm: Action,
    cancelText: String? = "Cancel",
    message: String? = null,
    isDanger: Boolean = false,
    content: (@Composable () -> Unit)? = null,
) {
    // The Clarity theme hands every argument to AppDialog and returns, so the AlertDialog
    // below is never built.
    if (isClarityTheme()) {
        AppDialog(
            title = title,
            onDismiss = onDismiss,
            confirmText = confirmText,
            onConfirm = onConfirm,
            dismissText = cancelText,
            message = message,
            destructive = isDanger,
            content = { content?.invoke() },
        )
        return
    }
    // Material AlertDialog path, used for every theme other than Clarity. Container and text
    // colours come from dsState().
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            DangerButton(
                text = confirmText,
                onClick = onConfirm,
                isDangerous = isDanger,
            )
        },
        modifier = Modifier.composed { this },
        dismissButton = if (cancelText == null) {
            null
        } else {
            {
                Button(
                    text = cancelText,
                    onClick = onDismiss,
                    style = ButtonStyle.Tonal,
                )
            }
        },
        title = { Text(text = title) },
        text = if (message != null || content != null) {
            {
                Column {
                    if (message != null) {
                        Text(text = message)
                    }
                    content?.invoke()
                }
            }
        } else {
            null
        },
        shape = MaterialTheme.shapes.extraLarge,
        containerColor = dsState().surfaceRaised,
        titleContentColor = dsState().onSurface,
        textContentColor = dsState().onSurfaceVariant,
    )
}

/**
 * Centred placeholder for empty screens: icon, title, an optional description capped at 280 dp
 * wide, and an optional tonal action. The action shows only when both a label and a handler are
 * given.
 */
@Composable
fun EmptyState(
    title: String,
    modifier: Modifier = Modifier,
    description: String?,
    icon: ImageVector,
    actionLabel: String? = null,
    onAction: Action? = null,
) {
    // Starts invisible and turns visible after the first frame, so the block fades in with
    // emptyStateSpec(). Alpha is applied in graphicsLayer, so the block takes up its full space
    // from the start of the fade.
    val isVisible = remember { mutableStateOf(false) }
    val alpha by androidx.compose.animation.core.animateFloatAsState(
        targetValue = if (isVisible.value) 1f else 0f,
        animationSpec =
            emptyStateSpec(),
        label = "ds-empty",
    )

    LaunchedEffect(Unit) {
        isVisible.value = true
    }

    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(getSpacingLarge())
                .graphicsLayer { this.alpha = alpha },
        verticalArrangement = Arrangement.spacedBy(getSpacingMedium()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AppIcon(
            imageVector = icon,
            contentDescription = null,
            tint = dsState().onSurfaceVariant,
            size = 56.dp,
        )
        Text(
            text = title,
            style = getDsTokens().titleLarge,
            modifier = Modifier.padding(top = getSpacingMedium()),
            color = dsState().onSurface,
            textAlign = TextAlign.Center,
        )
        if (description != null) {
            Text(
                text = description,
                style = getDsTokens().bodyMedium,
                color = dsState().onSurfaceVariant,
                modifier = Modifier.widthIn(max = 280.dp),
                textAlign = TextAlign.Center,
            )
        }
        if (actionLabel != null && onAction != null) {
            Button(
                text = actionLabel,
                onClick = onAction,
                style = ButtonStyle.Tonal,
                modifier = Modifier.padding(top = getSpacingSmall()),
            )
        }
    }
}

/**
 * Error panel with an icon, a title and an optional message read as one accessibility node, plus
 * an optional retry button. Clarity switches to a muted icon colour, a 48 dp icon, Clarity text
 * tokens and zero container padding.
 */
@Composable
fun ErrorState(
    message: String?,
    modifier: Modifier = Modifier,
    onRetry: Action? = null,
    title: String,
) {
    val clarity = isClarityTheme()
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .dsContainer(if (clarity) 0.dp else getSpacingSmall())
                .padding(getSpacingLarge()),
        verticalArrangement = Arrangement.spacedBy(getSpacingMedium()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Icon, title and message (when there is one) are read out as one element.
        Column(
            modifier = Modifier.semantics(mergeDescendants = true) {},
            verticalArrangement = Arrangement.spacedBy(getSpacingMedium()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            AppIcon(
                imageVector = errorIcon,
                contentDescription = null,
                tint = if (clarity) dsState().onSurfaceVariant else dsState().error,
                size = if (clarity) 48.dp else getSpacingExtraLarge(),
            )
            Text(
                text = title,
                style = if (clarity) getDsTokens().titleMedium else dsState().typography.titleStyle,
                textAlign = TextAlign.Center,
            )
            if (message != null) Text(
                text = message,
                style = if (clarity) getDsTokens().bodyMedium else dsState().typography.bodyStyle,
                color = dsState().onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
        }
        // The retry button sits outside the merged group, so it stays a separate focus and tap
        // target. Its label is the fixed text "Try again".
        if (onRetry != null) {
            Button(
                text = "Try again",
                onClick = onRetry,
                style = ButtonStyle.Tonal,
                modifier = Modifier.padding(top = getSpacingMedium()),
            )
        }
    }
}

/**
 * Themed text field with optional clear button, show/hide toggle for masked input, and helper or
 * error text below. The caller owns text: the clear button only calls onValueChange with an empty
 * string, and the field shows whatever the caller passes back.
 */
@Composable
public fun TextFieldContent(
    text: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    label: String? = null,
    placeholder: String? = null,
    leadingText: String? = null,
    leadingSlot: (@Composable () -> Unit)? = null,
    trailingSlot: (@Composable () -> Unit)? = null,
    singleLine: Boolean = false,
    minLines: Int = 1,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    isError: Boolean = false,
    errorText: String? = null,
    masked: Boolean = false,
    numeric: Boolean = false,
    clearable: Boolean = true,
    shape: Shape = appTheme().shapes.field,
): Unit {
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // Reveal state is remembered per field instance and starts hidden each time the field enters
    // the composition.
    var passwordVisible by remember { mutableStateOf(false) }

    // Plain text keyboards are switched to a password or number keyboard when requested
    val effectiveKeyboardOptions = when {
        // A keyboard type is swapped only when it is plain Text, so explicit types passed by the
        // caller are kept. Masked wins when both flags are set: masked plus numeric with a Text
        // keyboard gives Password.
        masked && keyboardOptions.keyboardType == KeyboardType.Text ->
            keyboardOptions.copy(keyboardType = KeyboardType.Password)
        numeric && keyboardOptions.keyboardType == KeyboardType.Text ->
            keyboardOptions.copy(keyboardType = KeyboardType.Number)
        else -> keyboardOptions
    }
    // While masked and hidden, the password transformation replaces any transformation the caller
    // passed. Once revealed, the caller's transformation applies.
    val transformation = if (masked && !passwordVisible) PasswordVisualTransformation() else visualTransformation

    // Error takes priority over focus for the border colour, and the change animates over 120 ms.
    // The thick border width applies whenever the field is focused or in error.
    val borderTarget = if (isError) {
        appTheme().error
    } else if (focused) {
        appTheme().accent
    } else {
        appTheme().border
    }
    val border by animateColorAsState(borderTarget, DsMotion.colorTween(120), label = "dsFieldEdge")

    // The clear button is offered only for editable, non-empty, unmasked fields
    val showClear = clearable && enabled && !readOnly && !masked && text.isNotEmpty()
    val hasTrailing = trailingSlot != null || showClear || masked

    // Remembered per errorText and isError pair. The error is exposed to accessibility only when
    // both are set, so helper text shown without isError is not reported as an error.
    val errorSemantics: SemanticsPropertyReceiver.() -> Unit = remember(errorText, isError) {
        {
            if (isError && errorText != null) error(errorText)
        }
    }

    Column(modifier = modifier.semantics(mergeDescendants = false, properties = errorSemantics)) {
        TextField(
            value = text,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = DsSize.fieldMinHeight)
                .border(
                    width = if (!focused && !isError) DsBorder.thin else DsBorder.thick,
                    color = border,
                    shape = shape,
                ),
            enabled = enabled,
            readOnly = readOnly,
            textStyle = appTheme().typography.body,
            label = if (label != null) {
                { Text(text = label) }
            } else null,
            placeholder = if (placeholder != null) {
                { Text(text = placeholder) }
            } else null,
            leadingIcon = leadingSlot ?: if (leadingText != null) {
                { Text(text = leadingText) }
            } else null,
            trailingIcon = if (hasTrailing) {
                {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        if (showClear) {
                            // The trailing row holds the clear button, then the show/hide toggle,
                            // then any caller slot. The clear button is absent for masked fields,
                            // so at most one of the two built-in buttons appears.
                            IconButton(onClick = { onValueChange("") }) {
                                Icon(imageVector = Icons.Default.Close, contentDescription = "Clear")
                            }
                        }
                        if (masked) {
                            IconButton(onClick = { passwordVisible = !passwordVisible }) {
                                Image(
                                    painter = painterResource(if (passwordVisible) R.drawable.icon_visibility_off else R.drawable.icon_visibility),
                                    contentDescription = if (passwordVisible) "Hide" else "Show",
                                    modifier = Modifier.size(18.dp),
                                )
                            }
                        }
                        trailingSlot?.invoke()
                    }
                }
            } else null,
            prefix = null,
            suffix = null,
            supportingText = null,
            isError = isError,
            visualTransformation = transformation,
            keyboardOptions = effectiveKeyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            maxLines = maxLines,
            minLines = minLines,
            interactionSource = interaction,
            shape = shape,
            colors = TextFieldDefaults.colors(
                focusedTextColor = appTheme().text,
                unfocusedTextColor = appTheme().text,
                disabledTextColor = appTheme().textMuted,
                errorTextColor = appTheme().text,
                focusedContainerColor = fieldContainer(0.75f),
                unfocusedContainerColor = fieldContainer(0.55f),
                disabledContainerColor = fieldContainer(0.3f),
                errorContainerColor = appTheme().error.copy(alpha = 0.1f),
                cursorColor = appTheme().accent,
                errorCursorColor = appTheme().error,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent,
                errorIndicatorColor = Color.Transparent,
                focusedLabelColor = appTheme().accent,
                unfocusedLabelColor = appTheme().textMuted,
                disabledLabelColor = appTheme().textMuted,
                errorLabelColor = appTheme().error,
                focusedPlaceholderColor = appTheme().textMuted,
                unfocusedPlaceholderColor = appTheme().textMuted,
                errorPlaceholderColor = appTheme().textMuted,
                focusedLeadingIconColor = appTheme().textMuted,
                unfocusedLeadingIconColor = appTheme().textMuted,
                errorLeadingIconColor = appTheme().error,
                focusedTrailingIconColor = appTheme().textMuted,
                unfocusedTrailingIconColor = appTheme().textMuted,
                errorTrailingIconColor = appTheme().error,
            ),
        )

        // errorText is always displayed when present. It uses the error colour while isError is
        // true and the muted colour otherwise, so the same slot can serve as helper text.
        if (errorText != null) {
            Text(
                text = errorText,
                modifier = Modifier.padding(start = DsSpacing.messageStart, top = DsSpacing.messageTop),
                color = if (isError) appTheme().error else appTheme().textMuted,
                style = appTheme().typography.caption,
            )
        }
    }
}

/**
 * Shows how long ago timestampMs was, refreshed every second, as for example "Updated 5 min ago".
 * A timestamp of zero or less reads "Not updated yet". The label turns the warning colour once the
 * age passes showStaleAfterMillis.
 */
@Composable
fun LastUpdated(
    timestampMs : Long,
    modifier : Modifier = Modifier,
    showStaleAfterMillis: Long = 600_000L,
    show : Boolean = true,
    prefix : String = "Updated"
) {
    // Returning before any remember or effect means a hidden label keeps no state and runs no
    // ticker.
    if (!show) return
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    val nowMs by now

    // Keeps the relative age label ticking.
    LaunchedEffect(timestampMs) {
        // The loop runs until the composable leaves the composition. A new timestampMs cancels it
        // and starts a new one immediately.
        while (true) {
            now.longValue = System.currentTimeMillis()
            delay(1_000L)
        }
    }
    // Anything older than showStaleAfterMillis (ten minutes by default) counts as stale.
    val recent = timestampMs > 0L && (nowMs - timestampMs) <= showStaleAfterMillis
    // Age is in whole seconds, and negative ages from timestamps in the future count as 0 ("just
    // now"). Each band rounds to the nearest unit by adding half a unit before dividing: 600 s
    // gives (600 + 30) / 60 = 10 min, 7200 s gives (7200 + 1800) / 3600 = 2 h, and 200000 s gives
    // (200000 + 43200) / 86400 = 2 d.
    fun fmt(ts: Long): String {
        if (ts <= 0L) return "never"
        val age = kotlin.math.max(0L, (nowMs - ts) / 1000L) // seconds
        // The hand-off bands prevent jumps such as "0 h". From 45 to 90 minutes reads "1 h ago",
        // and from 22 to 36 hours reads "yesterday". For example, 100000 s is about 27.8 h and
        // shows "yesterday".
        return when {
            age < 45 -> "just now"
            age < 90 -> "1 min ago"
            age < 45 * 60 -> {
                val m = (age + 30) / 60
                "${m} min ago"
            }
            age < 90 * 60 -> "1 h ago"
            age < 22 * 3600 -> {
                val h = (age + 1800) / 3600
                "${h} h ago"
            }
            age < 36 * 3600 -> "yesterday"
            else -> {
                val d = (age + 12*3600) / 86400
                "${d} d ago"
            }
        }
    }
    Row(
        modifier,
        horizontalArrangement = Arrangement.spacedBy(Dimens.spacing + Dimens.spacingExtra),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val text = if (timestampMs <= 0L) "Not updated yet" else "$prefix ${fmt(timestampMs)}"
        Text(
            text = text,
            color = if (!recent && timestampMs > 0L) AppTheme.current.warning else AppTheme.current.textSecondary,
            style = AppTheme.current.typography.caption
        )
    }

}
/**
 * Section header text inset by the large padding, with the divider thickness as top spacing, in
 * the secondary text colour.
 */
@Composable
fun SectionTitle(text: String, modifier: Modifier) {
    Text(text, modifier = modifier.fillMaxWidth().padding(start = Dimens.paddingLarge, top = Dimens.dividerThickness, end = Dimens.paddingLarge), style = dsTokens.sectionTitle, color = AppTheme.current.textSecondary)
}

/**
 * Section footer text inset like SectionTitle, with the divider thickness as bottom spacing.
 * enabled is not read.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun SectionFooter(
    text: String,
    modifier: Modifier,
    enabled: Boolean
) {
    Text(
        text,
        modifier = modifier.fillMaxWidth()
            .padding(start = Dimens.paddingLarge, end = Dimens.paddingLarge, bottom = Dimens.dividerThickness)
            .semantics { heading() },
        color = AppTheme.current.textSecondary,
        style = dsTokens.label
    )
}

/**
 * Row with optional subtitle, value and tap action, laid out by GroupRow. subtitleAction fills
 * GroupRow's leading slot before the title, and valueAction fills its trailing slot, which hides
 * the chevron.
 */
@Composable
fun LabeledItem(
    label: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    subtitleAction: (@Composable () -> Unit)? = null,
    value: String? = null,
    valueColor: Color = AppTheme.current.textSecondary,
    valueAction: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
    action: (() -> Unit)? = null,
    selected: Boolean = true,
    hasIcon: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    danger: Boolean = false
) {
    // The interaction source is shared with GroupRow. The clickable has no indication, so
    // GroupRow's animated background is the only press feedback.
    val interaction = remember { MutableInteractionSource() }
    // Taps are only wired when an action exists, and only take effect while the row is enabled.
    val clickModifier = if (action != null) {
        Modifier.clickable(
            interactionSource = interaction,
            indication = null,
            enabled = enabled,
            role = Role.Button,
            onClick = action
        )
    } else {
        Modifier
    }
    // A tappable row shows the chevron while selected; its title stays in the text colour (the
    // danger colour is only for rows that ask for it).
    GroupRow(
        modifier = modifier.then(clickModifier),
        interactionSource = interaction,
        danger = danger,
        title = label,
        subtitle = subtitle,
        leading = subtitleAction,
        value = value,
        valueColor = valueColor,
        trailing = valueAction,
        tappable = enabled && (action != null),
        showChevron = selected && (action != null),
        enabled = enabled,
        maxLines = maxLines
    )
}

/**
 * Icon from a Painter at a fixed square size, using the theme icon tint unless another tint is
 * given.
 */
@Composable
fun PainterIcon(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = AppTheme.current.iconTint,
    sizeDp: Dp = IconDimens.indicatorSize
) {
    Icon(
        painter = painter,
        contentDescription = contentDescription,
        modifier = modifier.size(sizeDp),
        tint = tint
    )
}

/**
 * Round icon button that accepts one of three glyph sources. The outer box carries the press
 * behaviour and the spoken label, and the glyph is hidden from accessibility. When disabled, the
 * tint drops to the secondary text colour at 70% alpha, and selection adds a 22% highlight circle.
 */
@Composable
fun GlyphButton(
    onClick: () -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    color: Color = AppTheme.current.iconTint,
    selected: Boolean = false,
    icon: String? = null,
    iconContent: (@Composable () -> Unit)? = null,
    painter: Painter? = null
) {
    val tint = if (enabled) color else AppTheme.current.textSecondary.copy(alpha = 0.7f)
    val background = if (selected) {
        Modifier.background(AppTheme.current.highlight.copy(alpha = 0.22f), CircleShape)
    } else {
        Modifier
    }
    // The size and selection background are applied before pressable, so the circle and the press
    // scale cover the same square. The shape is pressable's default controlShape().
    val boxModifier = pressable(modifier.size(IconDimens.iconSize).then(background), onClick, enabled)
        .semantics { contentDescription = label }
    Box(modifier = boxModifier, contentAlignment = Alignment.Center) {
        // The outer box carries the label; the glyph itself stays out of the semantics tree.
        Box(modifier = Modifier.clearAndSetSemantics { }) {
            // painter wins over icon, which wins over iconContent. Only the first two receive the
            // computed tint, so custom iconContent sets its own colours.
            if (painter != null) {
                PainterIcon(painter, null, tint = tint)
            } else if (icon != null) {
                Text(text = icon, color = tint, style = AppTheme.current.typography.body)
            } else {
                iconContent?.invoke()
            }
        }
    }
}
