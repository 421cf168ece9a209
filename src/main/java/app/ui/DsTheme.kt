package app.ui

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The design system's one theme model: a skin (ThemeSpec) picks a palette (light or dark) and
 * carries spacing, corner radii, the type scale and motion. Every accessor the files call
 * (appColors, appTheme, dsTokens, dsState, getDsTheme, currentTheme, AppTheme.current,
 * ThemeHolder.current …) returns the same DsTheme; the many colour names are its aliases.
 */
class Palette(
    val background: Color, val surface: Color, val surfaceVariant: Color, val surfaceOverlay: Color,
    val textPrimary: Color, val textSecondary: Color, val textMuted: Color, val textDisabled: Color,
    val divider: Color, val accent: Color, val accentContainer: Color,
    val success: Color, val danger: Color, val warning: Color, val info: Color,
    val secondary: Color, val critical: Color, val colors: List<Color>, val glow: List<Color>,
    val isDark: Boolean,
) {
    /** This palette with [accent] as its accent; the container is a tint of it over the background. */
    fun withAccent(accent: Color) = Palette(
        background, surface, surfaceVariant, surfaceOverlay, textPrimary, textSecondary, textMuted, textDisabled,
        divider, accent, accent.copy(alpha = if (isDark) 0.6f else 0.25f).compositeOver(background),
        success, danger, warning, info, secondary, critical, colors, glow, isDark,
    )
}

/** Spacing steps in dp: Spacing(4, 8, 12, 16, 28) of the default skin. */
class SpacingScale(val xSmall: Dp, val small: Dp, val medium: Dp, val large: Dp, val xLarge: Dp)

/** Corner radii: Radii(4, 8, 12, 16, 24, 32) of the default skin. */
class Radii(val xSmall: Dp, val small: Dp, val medium: Dp, val large: Dp, val xLarge: Dp, val xxLarge: Dp) {
    val sheet: Dp get() = xLarge
    val cornerRadius: Dp get() = large
    val card: Dp get() = medium
    val tile: Dp get() = large
    val smoothing: Dp get() = medium
}

/** Motion: the default spec scales no durations. */
class MotionSpec(val durationScale: Float) {
    companion object {
        val standard = MotionSpec(1f)
    }
}

/** A skin: its name ("default", "clarity"), flavor ("violet", "phosphor"), light or dark, and its scales. */
class ThemeSpec(
    val name: String,
    val flavor: String,
    val dark: Boolean,
    val light: Palette,
    val darkPalette: Palette,
    val spacing: SpacingScale,
    val radii: Radii,
    val typeScale: Float,
    val motion: MotionSpec,
    val cornerStyle: String = "rounded",
    val onAccentColor: Int? = null,
    val scrimColor: Int? = null,
    val haptics: Boolean = true,
) {
    fun copy(name: String = this.name, dark: Boolean = this.dark, accent: Color? = null) =
        ThemeSpec(name, flavor, dark, accent?.let(light::withAccent) ?: light, accent?.let(darkPalette::withAccent) ?: darkPalette, spacing, radii, typeScale, motion, cornerStyle, onAccentColor, scrimColor, haptics)

    companion object {
        private fun c(v: Long) = Color(v)

        val violetDark = Palette(
            c(0xFF0C0A12), c(0xFF15111F), c(0xFF1B1628), c(0xFF2C2542),
            c(0xFFEDE9F8), c(0xFF9A93B5), c(0xFF8A83A6), c(0xFF6B6485),
            c(0xFF2A2340), c(0xFF8B7CF6), c(0xFF5B4BC4),
            c(0xFF4ADE80), c(0xFFF87171), c(0xFFF5A524), c(0xFF38BDF8),
            c(0xFF26A69A), c(0xFFEF5350),
            listOf(c(0xFF8B7CF6), c(0xFF2DD4BF), c(0xFFFB7185), c(0xFF38BDF8), c(0xFFA3E635), c(0xFFFB923C), c(0xFFE879F9), c(0xFFFACC15)),
            listOf(c(0xFF05040A), c(0xFF0B0913), c(0xFF130D24)),
            isDark = true,
        )

        val violetLight = Palette(
            c(0xFFF6F4FB), c(0xFFFFFFFF), c(0xFFEEEAF7), c(0xFFD9D3EA),
            c(0xFF1B1628), c(0xFF5E5778), c(0xFF6E6789), c(0xFFA39DB8),
            c(0xFFE3DEF0), c(0xFF6D5BD8), c(0xFFDCD5FB),
            c(0xFF16A34A), c(0xFFDC2626), c(0xFFB45309), c(0xFF0284C7),
            c(0xFF0F766E), c(0xFFB91C1C),
            violetDark.colors,
            listOf(c(0xFFEEEAF7), c(0xFFF6F4FB), c(0xFFFFFFFF)),
            isDark = false,
        )

        /** The default skin: dark violet. */
        val Default = ThemeSpec(
            "default", "violet", true, violetLight, violetDark,
            SpacingScale(4.dp, 8.dp, 12.dp, 16.dp, 28.dp),
            Radii(4.dp, 8.dp, 12.dp, 16.dp, 24.dp, 32.dp),
            1.0f, MotionSpec.standard,
        )

        /** The "clarity" skin; isClarityTheme() holds while it is light. */
        val Clarity = Default.copy(name = "clarity", dark = false)
    }
}

/** The theme's options, read under several names (config, brand, appearance, shapeSettings, themeConfig). */
class DsConfig(private val spec: ThemeSpec) {
    val name: String get() = spec.name
    val flavor: String get() = spec.flavor
    val isDark: Boolean get() = spec.dark
    val cornerStyle: String get() = spec.cornerStyle
    val onAccentColor: Int? get() = spec.onAccentColor
    val onAccentOverride: Int? get() = spec.onAccentColor
    val scrimColor: Int? get() = spec.scrimColor
    val scrimOverride: Int? get() = spec.scrimColor
    val hapticFlag: Boolean get() = spec.haptics
}

/** Shapes built from the radii. */
class ShapeSet(radii: Radii) {
    val compact = RoundedCornerShape(radii.small)
    val small = RoundedCornerShape(radii.small)
    val medium = RoundedCornerShape(radii.medium)
    val large = RoundedCornerShape(radii.large)
    val field = RoundedCornerShape(radii.medium)
    val overlay: Shape = RectangleShape
}

/** Row text: the title and the subtitle of a list row. */
class RowStyles(val primary: TextStyle, val secondary: TextStyle)

/** The type scale (TextStyleSet) under the names the files read. */
class DsTypography(set: TextStyleSet) {
    val display: TextStyle = set.title1
    val headline: TextStyle = set.headline
    val heading: TextStyle get() = headline
    val title: TextStyle = set.title3
    val label: TextStyle = set.styleByName("label")
    val button: TextStyle = set.styleByName("button")
    val body: TextStyle = set.callout
    val bodySmall: TextStyle = set.footnote
    val bodyMedium: TextStyle = set.subhead
    val bodyLarge: TextStyle = set.bodyLarge
    val caption: TextStyle = set.caption1
    val labelSmall: TextStyle = set.caption2
    val titleLarge: TextStyle = set.title2
    val sectionTitle: TextStyle = set.sectionHeader
    val small: TextStyle get() = labelSmall
    val meta: TextStyle get() = labelSmall
    val note: TextStyle get() = bodySmall
    val hint: TextStyle get() = bodySmall
    val secondary: TextStyle get() = bodySmall
    val subtitle: TextStyle get() = bodyMedium
    val titleMedium: TextStyle get() = title
    val titleSmall: TextStyle get() = headline
    val titleStyle: TextStyle get() = title
    val bodyStyle: TextStyle get() = body
    val regular: TextStyle get() = body
    val emphasized: TextStyle get() = headline
    val textCaption: TextStyle get() = caption
    val textMicro: TextStyle get() = labelSmall
    val textLabel: TextStyle get() = label
    val textH: TextStyle get() = title
    val textValue: TextStyle get() = headline
    fun rows() = RowStyles(body, bodySmall)
}

/** The current theme: a skin's palette, scales and type, with every colour name the files use. */
class DsTheme(val spec: ThemeSpec) {
    val palette: Palette = if (spec.dark) spec.darkPalette else spec.light
    val isDark: Boolean get() = palette.isDark
    val dark: Boolean get() = isDark
    val config = DsConfig(spec)
    val brand: DsConfig get() = config
    val appearance: DsConfig get() = config
    val shapeSettings: DsConfig get() = config
    val themeConfig: DsConfig get() = config
    val corners: Radii get() = spec.radii
    val cornerRadii: Radii get() = spec.radii
    val dimensions: Radii get() = spec.radii
    val spacing: SpacingScale get() = spec.spacing
    val shapes = ShapeSet(spec.radii)
    val typography = DsTypography(
        TextStyleSet(FontWeightCache.defaultFamily.value, FontWeightCache.defaultFamily.value, FontFamily.Monospace, spec.typeScale),
    )
    val type: DsTypography get() = typography

    val background: Color get() = palette.background
    val night: Color get() = background
    val surface: Color get() = palette.surface
    val panel: Color get() = surface
    val surfaceVariant: Color get() = palette.surfaceVariant
    val surfaceRaised: Color get() = surfaceVariant
    val raised: Color get() = surfaceVariant
    val panelHigh: Color get() = surfaceVariant
    val panelSoft: Color get() = surfaceVariant.copy(alpha = 0.5f)
    val surfaceContainer: Color get() = surfaceVariant
    val surfaceOverlay: Color get() = palette.surfaceOverlay
    val highlight: Color get() = palette.surfaceOverlay
    val textPrimary: Color get() = palette.textPrimary
    val text: Color get() = textPrimary
    val ink: Color get() = textPrimary
    val onSurface: Color get() = textPrimary
    val onBackground: Color get() = textPrimary
    val textColor: Color get() = textPrimary
    val secondaryAction: Color get() = textPrimary
    val textSecondary: Color get() = palette.textSecondary
    val secondaryTextColor: Color get() = textSecondary
    val onSurfaceVariant: Color get() = textSecondary
    val subtext: Color get() = textSecondary
    val inkSoft: Color get() = textSecondary
    val muted: Color get() = textSecondary
    val iconTint: Color get() = textSecondary
    val textMuted: Color get() = palette.textMuted
    val textDisabled: Color get() = palette.textDisabled
    val accent: Color get() = palette.accent
    val primary: Color get() = accent
    val onAccent: Color get() = config.onAccentColor?.let { Color(it) } ?: background
    val accentContainer: Color get() = palette.accentContainer
    val secondary: Color get() = palette.secondary
    val outline: Color get() = palette.surfaceOverlay
    val border: Color get() = outline
    val stroke: Color get() = outline
    val divider: Color get() = palette.divider
    val hairline: Color get() = divider
    val danger: Color get() = palette.danger
    val error: Color get() = danger
    val badge: Color get() = danger
    val critical: Color get() = palette.critical
    val warning: Color get() = palette.warning
    val bookmark: Color get() = warning
    val success: Color get() = palette.success
    val trackOn: Color get() = accent
    val trackOff: Color get() = surfaceOverlay
    val statusTint: Color get() = success
    val problemTint: Color get() = warning
    val actionTint: Color get() = accent
    val stopColor: Color get() = danger
    val playColor: Color get() = accent
}

/** Holds the skin in use. Reading it in composition subscribes to changes. */
object ThemeHolder {
    private val spec = mutableStateOf(ThemeSpec.Default)
    private var cached: DsTheme? = null

    fun current(): DsTheme {
        val s = spec.value
        return cached?.takeIf { it.spec === s } ?: DsTheme(s).also { cached = it }
    }

    /** Switches the skin, for example to ThemeSpec.Clarity. */
    fun use(next: ThemeSpec) {
        spec.value = next
    }
}

/**
 * The environment the theme reads: the app context, kept for the system settings (animator scale,
 * power save) the design system follows, and the launcher's look. The launcher shares its look at
 * [LAUNCHER_LOOK], one row of `name` (the skin), `dark` (1 or 0) and `accent` (ARGB); each attach
 * reads it again and, when it changed, hands ThemeHolder that skin. No provider or no row is the Default skin.
 */
object DsEnvironment {
    private val LAUNCHER_LOOK: Uri = Uri.parse("content://com.example.studylauncher.suite/theme")
    private var read: Triple<String, Boolean, Int>? = null

    /** The skin made from the launcher's look, while it is the one in use. */
    var launcherSpec: ThemeSpec? = null
        private set

    fun attach(context: Context) {
        if (ComponentsKt2.appContext == null) ComponentsKt2.appContext = context.applicationContext
        val look = runCatching {
            context.contentResolver.query(LAUNCHER_LOOK, null, null, null, null)?.use { c ->
                if (!c.moveToFirst()) null
                else Triple(c.getString(c.getColumnIndexOrThrow("name")), c.getInt(c.getColumnIndexOrThrow("dark")) == 1, c.getInt(c.getColumnIndexOrThrow("accent")))
            }
        }.getOrNull()
        if (look == read) return
        read = look
        launcherSpec = look?.let { ThemeSpec.Default.copy(it.first, it.second, Color(it.third)) }
        ThemeHolder.use(launcherSpec ?: ThemeSpec.Default)
    }
}

/** The look Settings shows: the skin's label and its source ("default" or the launcher's). */
class ThemeLook(val label: String, val theme: String)

fun themeLook(): ThemeLook {
    val spec = ThemeHolder.current().spec
    return ThemeLook(spec.name.replaceFirstChar { it.uppercase() } + if (spec.dark) " (dark)" else " (light)", if (spec === DsEnvironment.launcherSpec) "launcher" else "default")
}

fun appColors(): DsTheme = ThemeHolder.current()
fun appTheme(): DsTheme = ThemeHolder.current()
fun dsTokens(): DsTheme = ThemeHolder.current()
fun dsState(): DsTheme = ThemeHolder.current()
fun getDsTheme(): DsTheme = ThemeHolder.current()
fun currentTheme(): DsTheme = ThemeHolder.current()
fun palette(): DsTheme = ThemeHolder.current()
fun colors(): DsTheme = ThemeHolder.current()
val palette: DsTheme get() = ThemeHolder.current()
val colors: DsTheme get() = ThemeHolder.current()
val dsColors: DsTheme get() = ThemeHolder.current()
val appTheme: DsTheme get() = ThemeHolder.current()
@JvmName("dsTypography")
fun getDsTokens(): DsTypography = ThemeHolder.current().typography
fun typography(): DsTypography = ThemeHolder.current().typography
fun appTypography(): DsTypography = ThemeHolder.current().typography
fun kitType(): DsTypography = ThemeHolder.current().typography
val typography: DsTypography get() = ThemeHolder.current().typography
val dsTokens: DsTypography get() = ThemeHolder.current().typography

object AppTheme {
    val current: DsTheme get() = ThemeHolder.current()
}

/** Per-role text of the type scale (TextStyles). */
class TextSpec(@JvmField val fontSize: Float, @JvmField val lineHeight: Float, @JvmField val letterSpacing: Float, @JvmField val weight: Int)

/** One weight of the variable text font, for FontWeightCache. */
@OptIn(ExperimentalTextApi::class)
fun variableFont(resId: Int, weight: FontWeight, settings: FontVariation.Settings): Font =
    Font(resId, weight, variationSettings = settings)

/** A text style from plain numbers, for TextStyleSet. */
fun textStyleOf(fontSize: Float, lineHeight: Float, letterSpacing: Float, weight: Int, family: FontFamily?): TextStyle =
    TextStyle(fontSize = fontSize.sp, lineHeight = lineHeight.sp, letterSpacing = letterSpacing.sp, fontWeight = FontWeight(weight), fontFamily = family)
