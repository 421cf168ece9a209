package app.ui

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

object ComponentsKt2 {

    var appContext: Context? = null

    @Composable
    fun GroupRow(
        modifier: Modifier,
        interactionSource: InteractionSource,
        enabled: Boolean,
        title: String,
        subtitle: String?,
        leading: (@Composable () -> Unit)?,
        value: String?,
        valueColor: Color,
        trailing: (@Composable () -> Unit)?,
        selected: Boolean,
        checked: Boolean,
        clickable: Boolean,
        maxLines: Int = Int.MAX_VALUE
    ) {
        val pressed by interactionSource.collectIsPressedAsState()
        val pressedColor = ThemeHolder.current().highlight
        // The row is highlighted only while pressed, checked and enabled all hold. In every other
        // case the target is the same color at alpha 0, so the animation fades opacity instead of
        // blending through another hue.
        val targetBackground = if (!pressed || !checked || !enabled) pressedColor.copy(alpha = 0f) else pressedColor
        val background by animateColorAsState(
            targetBackground,
            if (pressed) RowMotion.pressedSpec() else RowMotion.releasedSpec(),
            label = "ds-group-row"
        )
        val textColor = if (clickable) {
            ThemeHolder.current().danger
        } else if (checked) {
            ThemeHolder.current().textPrimary
        } else {
            ThemeHolder.current().textSecondary
        }
        val dividerInset = if (leading != null) {
            // This is the distance from the row edge to the title: medium start padding, plus the
            // leading slot, plus the small gap after it. The divider then lines up with the text
            // rather than the icon. Null leaves the groupDivider default.
            DsSpacing.small + (DsSpacing.medium + GroupRowDefaults.leadingSize)
        } else {
            null
        }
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
            // The weight makes the text column take all the leftover width. Value and trailing
            // content stay pinned to the end, and long titles ellipsize instead of pushing them
            // out.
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
            // Trailing content takes precedence. The chevron for selected rows shows only when no
            // trailing content is given.
            if (trailing != null) {
                Box(Modifier.padding(start = DsSpacing.small)) {
                    trailing()
                }
            } else if (selected) {
                DsIcon(
                    if (isPhosphorTheme) PhosphorIcons.Regular.rowChevron else DefaultIcons.rowChevron,
                    null,
                    Modifier.padding(start = DsSpacing.xSmall),
                    ThemeHolder.current().textSecondary,
                    DsSpacing.small + DsSpacing.tiny
                )
            }
        }
    }

    @Composable
    fun ProvideDsTheme(
        host: I1.i_2? = null,
        content: @Composable () -> Unit
    ) {
        val context = LocalContext.current
        // Only the first call stores a context, and later calls never overwrite it. The
        // application context is kept so no Activity is held by this object.
        if (appContext == null) {
            appContext = context.applicationContext
        }
        // Attach runs on every composition and again on each ON_RESUME, because a resume does not
        // by itself trigger recomposition.
        DsEnvironment.attach(context)
        val lifecycleOwner = LocalLifecycleOwner.current
        // The observer is keyed on the owner, so it is removed on dispose and registered again if
        // the owner changes. This keeps it from outliving the screen.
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
        SideEffect {
            // This returns silently when the view's context is not itself an Activity, for example
            // a wrapped context. In that case the status bar icons keep their current appearance.
            val window = (view.context as? Activity)?.window ?: return@SideEffect
            // Light themes get dark status bar icons and dark themes get light ones. The update
            // runs after every successful composition.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !tokens.isDark
        }
        val current = ThemeHolder.current()
        val config = current.config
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
        // extraLarge reuses the large shape, so both Material slots always match.
        val shapes = Shapes(
            extraSmall = ThemeHolder.current().shapes.compact,
            small = DsCorners.small(),
            medium = DsCorners.medium(),
            large = ThemeHolder.current().shapes.large,
            extraLarge = ThemeHolder.current().shapes.large
        )
        // Several Material slots share one token; titleLarge, for example, uses headline.
        // labelLarge and labelMedium take the label style with fixed sizes of 14/20 sp and 12/16
        // sp.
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
        MaterialTheme(colorScheme, shapes, typography) {
            content()
        }
    }

    fun overlayColor(alpha: Float): Color {
        // With reduced transparency an opaque color is returned instead of a translucent one.
        // Alpha below 0.5 picks highlight, and 0.5 or above picks surfaceVariant; 0.3 gives
        // highlight, for example.
        return if (DsAccessibility.reduceTransparency()) {
            if (alpha < 0.5f) ThemeHolder.current().highlight else ThemeHolder.current().surfaceVariant
        } else {
            ThemeHolder.current().surfaceVariant.copy(alpha = alpha)
        }
    }

    fun Modifier.groupDivider(inset: Dp? = null): Modifier {
        return this.then(GroupDividerElement(inset, true))
    }

    val isPhosphorTheme: Boolean
        get() = ThemeHolder.current().config.flavor == "phosphor"

    fun Modifier.dsPressable(
        onClick: () -> Unit,
        enabled: Boolean = true,
        shape: Shape,
        role: Role = Role.Button,
        scale: Float = 0.97f
    ): Modifier {
        // composed gives each use site its own interaction source and scale animation. The null
        // indication means there is no ripple; the only press feedback is the scale.
        return composed {
            val interactionSource = remember { MutableInteractionSource() }
            val pressed by interactionSource.collectIsPressedAsState()
            // The default scale of 0.97 shrinks the element by 3% while pressed. graphicsLayer
            // scaling leaves the layout size untouched, so neighbors do not move.
            val currentScale by animateFloatAsState(if (pressed) scale else 1f)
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
        val channel2 = channel.toDouble()
        // At or below the threshold the channel is linear and is simply divided by 12.92. Above
        // it, 0.5 maps to ((0.555/1.055)^2.4) ≈ 0.214.
        return if (channel2 <= 0.03928) {
            channel2 / 12.92
        } else {
            Math.pow((channel2 + 0.055) / 1.055, 2.4)
        }
    }

    fun relativeLuminance(color: Color): Double {
        // The weights sum to 1, so the result lies in 0..1, with black at 0 and white at 1. Alpha
        // is ignored.
        return linearizeChannel(color.red) * 0.2126 + linearizeChannel(color.green) * 0.7152 + linearizeChannel(color.blue) * 0.0722
    }

    fun isHapticEnabled(): Boolean {
        // If reading the config throws, haptics default to enabled.
        return runCatching { ThemeHolder.current().config.hapticFlag }.getOrDefault(true)
    }

    @Composable
    fun animateDsGrow(target: Float): State<Float> {
        val spec = DsMotion.growSpring()
        // When the initial value is false, the animation starts at 0 and grows to the target after
        // the first frame. LaunchedEffect(Unit) runs once per entry into composition, so later
        // target changes animate from the current value rather than from 0.
        var grown by remember { mutableStateOf(DsGrowDefaults.initiallyGrown()) }
        LaunchedEffect(Unit) {
            grown = true
        }
        return animateFloatAsState(if (!grown) 0f else target, spec, label = "dsGrow")
    }

    fun performDsHaptic(view: View) {
        if (isHapticEnabled()) {
            // API 34 and above use a different feedback constant. Nothing is performed when
            // haptics are disabled in the config.
            view.performHapticFeedback(if (Build.VERSION.SDK_INT >= 34) 26 else 4)
        }
    }
}
