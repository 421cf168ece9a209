/*
 * Provides the press feedback and color choices for the Clarity look. The clickable modifier
 * builds a single chain of border, animated scale and clip, then attaches either a plain click
 * handler or a long-press-aware one with a matching accessibility action. The composition local
 * for chip stretching defaults to false when nothing provides it.
 */
package app.ui

import android.view.HapticFeedbackConstants
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import kotlin.math.max
import kotlin.math.min
import app.ui.ComponentsKt2.relativeLuminance

object ClaritySkin {
    val LocalStretchChips: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

    // Clickable that shrinks slightly while pressed; with a long-click action it also
    // exposes that action to accessibility under the given (or a default) label.
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun Modifier.pressScaleClickable(
        interactionSource: MutableInteractionSource,
        onClick: () -> Unit,
        enabled: Boolean,
        shape: Shape,
        role: Role?,
        onClickLabel: String?,
        pressedScale: Float,
        onLongClick: (() -> Unit)?,
        onLongClickLabel: String?,
    ): Modifier {
        val view = LocalView.current
        // The requested shrink is clamped to [0.98, 1.0], so 0.9 becomes 0.98 and 1.2 becomes 1.0.
        // A press never shrinks a control by more than 2 percent.
        val scale = pressedScale.coerceAtLeast(0.98f).coerceAtMost(1.0f)
        val base =
            this
                .composed { Modifier.border(BorderWidth, appTheme().muted.copy(alpha = 0.2f), shape) }
                .composed {
                    // The shrink follows presses only because the click handler below emits into
                    // this same interactionSource. A disabled control stays at full size.
                    val pressed by interactionSource.collectIsPressedAsState()
                    val current by animateFloatAsState(if (enabled && pressed) scale else 1f)
                    Modifier.graphicsLayer {
                        scaleX = current
                        scaleY = current
                    }
                }.clip(shape)
        return if (onLongClick == null) {
            // Indication is null, so the animated scale is the only press feedback and no ripple
            // is drawn.
            base.clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                onClickLabel = onClickLabel,
                role = role,
                onClick = onClick,
            )
        } else {
            // Long-press targets get a default label when none is given. The touch path adds a
            // LONG_PRESS haptic before running the action.
            val longClickLabel = onLongClickLabel ?: "More options"
            base
                .combinedClickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = enabled,
                    onClickLabel = onClickLabel,
                    role = role,
                    onLongClickLabel = longClickLabel,
                    onLongClick = {
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                        onLongClick()
                    },
                    onClick = onClick,
                ).semantics(mergeDescendants = false) {
                    // The custom action lets accessibility services trigger the long-press action
                    // directly, without the haptic, and returns true to report it as handled.
                    customActions =
                        listOf(
                            CustomAccessibilityAction(longClickLabel) {
                                onLongClick()
                                true
                            },
                        )
                }
        }
    }

    fun isClarityTheme(): Boolean {
        val config = appTheme().themeConfig
        // Dark variants of the clarity theme return false.
        return config.name == "clarity" && !config.isDark
    }

    // Picks white or near-black, whichever contrasts more with the given color.
    fun contrastingColor(color: Color): Color {
        val light = Color.White
        val colorLuminance = relativeLuminance(color)
        val lightLuminance = relativeLuminance(light)
        val lightContrast =
            (max(colorLuminance, lightLuminance) + 0.05) / (min(colorLuminance, lightLuminance) + 0.05)
        val dark = Color(0xFF111114)
        val colorLuminance2 = relativeLuminance(color)
        val darkLuminance = relativeLuminance(dark)
        val darkContrast =
            (max(colorLuminance2, darkLuminance) + 0.05) / (min(colorLuminance2, darkLuminance) + 0.05)
        // Each contrast ratio is (brighter + 0.05) / (darker + 0.05). If relativeLuminance gives
        // 0.2 for the color, 1.0 for white and 0.01 for the dark color, white scores 1.05 / 0.25 =
        // 4.2 and dark scores 0.25 / 0.06 ≈ 4.17, so white wins. Ties also go to white.
        return if (!(lightContrast >= darkContrast)) dark else light
    }
}
