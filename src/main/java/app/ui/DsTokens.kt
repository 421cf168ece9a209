/*
 * Exposes spacing, sizes, shapes, text styles and animation specs under many names. Getters that
 * call scale(), radii() or ThemeHolder.current() read the skin again on each access, so they
 * follow ThemeHolder.use; values set with = are fixed dp. AppContainer.get() copies the current
 * skin's spacing as floats and its radii as shapes, and the top-level get…Dp functions wrap
 * DimensionAccessors' floats as Dp. The motion helpers build tween or spring specs and never
 * shorten them; callers check reducedMotion() or animationsReduced() themselves.
 */
package app.ui

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Tokens of the theme model under the names the files use. Spacing and corners follow the
// current skin (ThemeHolder); fixed sizes are plain dp.

private fun scale() = ThemeHolder.current().spacing
/**
 * Reaches the skin's Radii through DsTheme.corners; sheetShape reads the sheet radius from it.
 */
private fun radii() = ThemeHolder.current().corners

/** Spacing: 4, 8, 12, 16, 28 dp in the default skin. */
object Spacing {
    /**
     * Each read calls scale() again, so after a skin switch the next read returns the new step;
     * extraSmall is 4 dp in the default skin.
     */
    val extraSmall: Dp get() = scale().xSmall
    val small: Dp get() = scale().small
    val medium: Dp get() = scale().medium
    val large: Dp get() = scale().large
    val extraLarge: Dp get() = scale().xLarge
    val itemGap: Dp get() = medium
    val gap: Dp get() = small
    /**
     * Fixed at 6 dp and not taken from the scale, so it stays the same in every skin, as do
     * buttonPaddingX, xxs and spine.
     */
    val chipGap: Dp = 6.dp
    val chipPaddingX: Dp get() = medium
    val buttonPaddingX: Dp = 20.dp
    val outlinedButtonPaddingX: Dp = 20.dp
    val spacingExtraSmall: Dp get() = extraSmall
    val spacingSmall: Dp get() = small
    val spacingMedium: Dp get() = medium
    val spacingLarge: Dp get() = large
    val spacingExtraLarge: Dp get() = extraLarge
    val s: Dp get() = small
    val l: Dp get() = large
    val xxs: Dp = 2.dp
    val xs: Dp get() = extraSmall
    val sm: Dp get() = small
    val md: Dp get() = medium
    val xl: Dp get() = extraLarge
    val hairline: Dp get() = HairlineThickness
    val screen: Dp get() = large
    val spine: Dp = 12.dp
}

/** The clarity skin's spacing, read as functions. */
object AppSpacing {
    fun xSmall() = scale().xSmall
    fun small() = scale().small
    fun medium() = scale().medium
    fun large() = scale().large
    fun xLarge() = scale().xLarge
    val hairline: Dp get() = HairlineThickness
}

/** List-row spacing: one step up the scale (row padding 16 × 8). */
object DsSpacing {
    /**
     * Names sit one step higher than in Spacing: small is the scale's medium (12 dp by default)
     * and medium is its large (16 dp).
     */
    val tiny: Dp get() = scale().xSmall
    val xSmall: Dp get() = scale().small
    val small: Dp get() = scale().medium
    val medium: Dp get() = scale().large
    val messageStart: Dp get() = scale().large
    val messageTop: Dp get() = scale().xSmall
}

object Dimens {
    /**
     * Mixes getters that follow the skin (spacing is xSmall, 4 dp by default; pad is medium, 12
     * dp) with fixed dp values.
     */
    val spacing: Dp get() = scale().xSmall
    val spacingExtra: Dp = 2.dp
    val paddingLarge: Dp get() = scale().large
    val dividerThickness: Dp = 1.dp
    val focusBorder: Dp = 2.dp
    val spaceS: Dp get() = scale().small
    val spaceM: Dp get() = scale().medium
    val handle: Dp = 22.dp
    val gap: Dp get() = scale().small
    val bar: Dp = 3.dp
    val footerH: Dp = 48.dp
    val pad: Dp get() = scale().medium
}

object IconDimens {
    val indicatorSize: Dp = 24.dp
    val iconSize: Dp = 48.dp
}

object Sizes {
    val minTouchTarget: Dp = 48.dp
    val touch: Dp get() = minTouchTarget
    val dot: Dp = 8.dp
    val buttonMinHeight: Dp = 44.dp
    val chipMinHeight: Dp = 32.dp
    val chipIcon: Dp = 18.dp
    val badge: Dp = 16.dp
    val edgeZone: Dp = 32.dp
    val swatch: Dp = 24.dp
}

object AppSizes {
    val minTouch: Dp = 44.dp
    val icon: Dp = 20.dp
    val dot: Dp = 8.dp
}

object BarMetrics {
    val minHeight: Dp = 48.dp
    /**
     * Matches RowMinHeight (48 dp). inset() goes through pageMargin(), so it follows the skin's
     * large step.
     */
    val rowMinHeight: Dp get() = RowMinHeight
    fun inset(): Dp = pageMargin()
}

object GroupRowDefaults {
    val leadingSize: Dp = 28.dp
    val minHeight: Dp = 48.dp
    val tallMinHeight: Dp = 64.dp
}

object DsSize {
    val fieldMinHeight: Dp = 56.dp
}

object DsBorder {
    val thin: Dp = 1.dp
    val thick: Dp = 2.dp
}

val BorderWidth: Dp = 1.dp
val MinTouchSize: Dp = 48.dp
val RowMinHeight: Dp = 48.dp
val TabMinHeight: Dp = 56.dp
val ToggleMinHeight: Dp = 32.dp
val SpaceXs: Dp get() = scale().xSmall
val SpaceS: Dp get() = scale().small
/**
 * A corner of 50 percent of the shorter side turns any rectangle into a capsule, whatever its
 * size.
 */
val PillShape: Shape = RoundedCornerShape(50)

val spacingNone: Dp = 0.dp
val spacingTiny: Dp get() = scale().xSmall
val spacingSmall: Dp get() = scale().small
val spacingMedium: Dp get() = scale().medium
val spacingLarge: Dp get() = scale().large
/**
 * The scale's xLarge step, 28 dp in the default skin.
 */
val sectionSpacing: Dp get() = scale().xLarge
val tileHeight: Dp = 64.dp

// The reader's scrubber.
val ScrubberHeight: Dp = 32.dp
val TrackThickness: Dp = 3.dp
val TickWidth: Dp = 2.dp
val GripRadius: Dp = 7.dp

/** The screen's side margin. */
fun pageMargin(): Dp = scale().large

/** Gap between the two pages of a spread, in dp. */
fun pageGap(): Float = scale().large.value

fun chipHorizontalPadding(): Dp = scale().medium
fun controlShape(): Shape = PillShape
fun stepperTitleEndPadding(): Dp = scale().small
fun stepperValuePadding(): Dp = scale().xSmall

/**
 * A top-level val spacingNone already compiles to a JVM getter named getSpacingNone, so each
 * function here takes a …Dp JVM name to avoid the clash. Each one turns a DimensionAccessors float
 * into Dp.
 */
@JvmName("spacingNoneDp")
fun getSpacingNone(): Dp = DimensionAccessors.getSpacingNone().dp
@JvmName("spacingTinyDp")
fun getSpacingTiny(): Dp = DimensionAccessors.getSpacingTiny().dp
@JvmName("spacingSmallDp")
fun getSpacingSmall(): Dp = DimensionAccessors.getSpacingSmall().dp
@JvmName("spacingMediumDp")
fun getSpacingMedium(): Dp = DimensionAccessors.getSpacingMedium().dp
@JvmName("spacingLargeDp")
fun getSpacingLarge(): Dp = DimensionAccessors.getSpacingLarge().dp
@JvmName("spacingExtraLargeDp")
fun getSpacingExtraLarge(): Dp = DimensionAccessors.getSpacingExtraLarge().dp

/** DimensionAccessors in the forms Kotlin callers use: properties and getters in dp. */
object Dimensions {
    /**
     * Each read goes through the top-level get…Dp functions, so it follows whatever
     * DimensionAccessors returns; bottomPadding uses the same large step.
     */
    val spacingNone: Dp get() = getSpacingNone()
    val spacingTiny: Dp get() = getSpacingTiny()
    val spacingSmall: Dp get() = getSpacingSmall()
    val spacingMedium: Dp get() = getSpacingMedium()
    val spacingLarge: Dp get() = getSpacingLarge()
    val spacingExtraLarge: Dp get() = getSpacingExtraLarge()
    val bottomPadding: Dp get() = getSpacingLarge()

    /**
     * The qualifier app.ui. is needed: an unqualified call would resolve to this member and call
     * itself forever.
     */
    @JvmName("spacingSmallDp")
    fun getSpacingSmall(): Dp = app.ui.getSpacingSmall()

    @JvmName("spacingMediumDp")
    fun getSpacingMedium(): Dp = app.ui.getSpacingMedium()

    @JvmName("spacingLargeDp")
    fun getSpacingLarge(): Dp = app.ui.getSpacingLarge()
}

/** The Java accessors' view of the theme (DimensionAccessors, ThemeAccessors): dp values and shapes. */
class AppContainer private constructor(@JvmField val dimensions: Values, @JvmField val theme: ShapeRoles) {
    /**
     * The values are copied once, when the object is built, as plain floats in dp; spacingNone is
     * always 0f.
     */
    class Values(s: SpacingScale) {
        @JvmField val spacingNone = 0f
        @JvmField val spacingTiny = s.xSmall.value
        @JvmField val spacingSmall = s.small.value
        @JvmField val spacingMedium = s.medium.value
        @JvmField val spacingLarge = s.large.value
        @JvmField val spacingExtraLarge = s.xLarge.value
    }

    /** Snackbar, drag handle, card and flat shapes. */
    class ShapeRoles(r: Radii) {
        @JvmField val primary = RoundedCornerShape(r.medium)
        /**
         * secondary is a capsule at 50 percent; background has square corners.
         */
        @JvmField val secondary = RoundedCornerShape(50)
        @JvmField val tertiary = RoundedCornerShape(r.large)
        @JvmField val background = RoundedCornerShape(0.dp)
    }

    companion object {
        @JvmStatic
        fun get(): AppContainer = ThemeHolder.current().let { AppContainer(Values(it.spacing), ShapeRoles(it.corners)) }
    }
}

object AppShapes {
    /**
     * The property and medium() both return the theme's ShapeSet.medium, built from the radii's
     * medium step.
     */
    val medium: Shape get() = ThemeHolder.current().shapes.medium
    fun small() = ThemeHolder.current().shapes.small
    fun medium() = ThemeHolder.current().shapes.medium
    fun large() = ThemeHolder.current().shapes.large
}

object DsShapes {
    val control: Shape get() = controlShape()
    val chip: Shape get() = PillShape
    /**
     * The toolbar uses the large radius, 16 dp in the default skin.
     */
    val toolbar: Shape get() = ThemeHolder.current().shapes.large
    fun sheet(): Shape = sheetShape()
}

object DsCorners {
    fun small() = ThemeHolder.current().shapes.small
    fun medium() = ThemeHolder.current().shapes.medium
}

/** Top corners rounded, for sheets. */
fun sheetShape(): Shape = RoundedCornerShape(topStart = radii().sheet, topEnd = radii().sheet)

/** Numbers in tabular figures. */
val NumericStyle = TextStyle(fontFeatureSettings = "tnum")
/**
 * Sets only tabular figures; every other attribute is left unspecified, so merging it into another
 * style keeps that style's font, size and colour.
 */
fun getDefaultTextStyle(): TextStyle = NumericStyle
fun monoStyle(): TextStyle = TextStyle(fontFamily = FontFamily.Monospace, fontFeatureSettings = "tnum")

/**
 * The alpha given replaces the colour's own alpha, so 0.5f gives surfaceVariant at half opacity in
 * any skin.
 */
fun fieldContainer(alpha: Float): Color = ThemeHolder.current().surfaceVariant.copy(alpha = alpha)

// Motion. Reduced motion shortens nothing here; callers check reducedMotion() themselves.
val standardEasing = FastOutSlowInEasing

object Motion {
    /**
     * A spring with medium stiffness and the default damping ratio.
     */
    fun press(): AnimationSpec<Float> = spring(stiffness = Spring.StiffnessMedium)
    fun <T> tween(ms: Int): FiniteAnimationSpec<T> = tween(ms, easing = standardEasing)
    fun turn(): AnimationSpec<Float> = tween(300, easing = standardEasing)
    /**
     * Uses tween's default easing, while turn, enter and exit use standardEasing.
     */
    fun fade(ms: Int): FiniteAnimationSpec<Float> = tween(ms)
    fun <T> enter(): FiniteAnimationSpec<T> = tween(220, easing = standardEasing)
    fun <T> exit(): FiniteAnimationSpec<T> = tween(160, easing = standardEasing)
    /**
     * Aliases: fadeSpec is fade, slideSpec is enter, exitSpec is exit.
     */
    fun fadeSpec(ms: Int): FiniteAnimationSpec<Float> = fade(ms)
    fun <T> slideSpec(): FiniteAnimationSpec<T> = enter()
    fun <T> exitSpec(): FiniteAnimationSpec<T> = exit()

    /** True while animations are cut back: reduced motion or power save. */
    fun animationsReduced(): Boolean = AnimationSettings.isReducedMotion() || AnimationSettings.isPowerSaveMode()
}

object RowMotion {
    /**
     * The press colour comes in at 60 ms and fades back over 240 ms, so a tap shows at once and
     * releases slowly.
     */
    fun pressedSpec(): AnimationSpec<Color> = tween(60)
    fun releasedSpec(): AnimationSpec<Color> = tween(240)
}

object DsMotion {
    /**
     * A low-bouncy spring at low stiffness, so growth slightly overshoots before it settles.
     */
    fun growSpring(): AnimationSpec<Float> = spring(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = Spring.StiffnessLow)
    fun colorTween(ms: Int): AnimationSpec<Color> = tween(ms)
}

object DsGrowDefaults {
    /** With reduced motion things start at full size. */
    fun initiallyGrown(): Boolean = AnimationSettings.isReducedMotion()
}

object DsAccessibility {
    /**
     * Reads the same reduced-motion flag as reducedMotion(); it is not a separate setting.
     */
    fun reduceTransparency(): Boolean = AnimationSettings.isReducedMotion()
}

/**
 * Durations run from 90 ms (fade out) to 300 ms (empty state); sizeSpec is the only one here that
 * uses standardEasing.
 */
fun <T> fastSpec(): FiniteAnimationSpec<T> = tween(120)
fun <T> sizeSpec(): FiniteAnimationSpec<T> = tween(200, easing = standardEasing)
fun <T> fadeOutSpec(): FiniteAnimationSpec<T> = tween(90)
fun <T> emptyStateSpec(): FiniteAnimationSpec<T> = tween(300)
fun <T> trackColorSpec(): FiniteAnimationSpec<T> = tween(160)
/**
 * A spring instead of a tween, so the thumb bounces around its target instead of stopping at a
 * fixed time.
 */
fun <T> thumbOffsetSpec(): FiniteAnimationSpec<T> = spring(dampingRatio = Spring.DampingRatioMediumBouncy)
fun <T> tabColorSpec(): FiniteAnimationSpec<T> = tween(150)

fun reducedMotion(): Boolean = AnimationSettings.isReducedMotion()
