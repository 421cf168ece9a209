/*
 * Gathers the app's shared UI pieces: the button, tone, sheet and size kinds, a toast sink, the
 * root surface, icon lookups, and small composables and modifiers built on the theme accessors.
 * AppSurface creates a snackbar host and sink and provides the sink through LocalToastSink, so any
 * descendant that reads the local reaches that snackbar. Icons come either from the Material icon
 * set or from vectors built once on first use, and several lookup objects hand back the same
 * vectors under different names. ListItemWithLabels lays its rows out itself and stores divider
 * positions in state that its draw step reads back. Each row can move or hide its divider through
 * GroupDividerElement parent data.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.ComponentsKt2.dsPressable

// Shared design-system pieces: button and tone kinds, the toast sink, the app surface, icons and
// the smaller composables.

typealias Action = () -> Unit

/** Button kinds, by ordinal: 0 Primary, 1 Secondary (Tonal), 2 Outlined (Ghost), 3 Danger. */
enum class ButtonKind {
    /**
     * Declaration order fixes the ordinals listed above, so reordering these entries changes any
     * ordinal-based mapping.
     */
    Primary, Secondary, Outlined, Danger;

    /**
     * Tonal and Ghost are the same instances as Secondary and Outlined, so a when over ButtonKind
     * cannot tell Tonal from Secondary.
     */
    companion object {
        val Tonal = Secondary
        val Ghost = Outlined
    }
}

/**
 * Only a second name for ButtonKind: ButtonStyle.Danger and ButtonKind.Danger are the same value.
 */
typealias ButtonStyle = ButtonKind

/** Tone of a NoticeBanner, by ordinal: info, warning, error, critical. */
enum class NoticeTone { Info, Warning, Error, Critical }

/** The stops a sheet may rest at. */
enum class SheetSize { Medium, Large }

/** Window width classes (WindowSizeClass). */
enum class SizeClass { Compact, Medium, Expanded }

/** Short messages to the user, with an optional action. */
interface ToastSink {
    /**
     * Both action parameters are nullable so a message can be shown without an action button.
     */
    fun show(message: String, actionLabel: String?, onAction: (() -> Unit)?)
}

/** The screen's toast sink: AppSurface provides its snackbar; outside it, a plain Toast. */
val LocalToastSink = staticCompositionLocalOf<ToastSink> { ToastNotifier.instance }

/** The app's root surface: the theme background, the content, and the snackbar host behind LocalToastSink. */
@Composable
fun AppSurface(modifier: Modifier?, bottomPadding: Float, content: @Composable () -> Unit) {
    // The host is remembered once, so queued snackbars survive recomposition.
    val host = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Keyed on host and scope, the sink is rebuilt only if either changes. Keeping the same
    // instance matters because LocalToastSink is a static local, and a new provided value
    // recomposes the whole content.
    val sink = remember(host, scope) { SnackbarToastSink(host, scope) }
    val theme = appColors()
    // The clarity skin gets a flat background; any other skin paints a top-to-bottom gradient
    // through the palette's glow colours.
    val background = if (ClaritySkin.isClarityTheme()) {
        Modifier.background(theme.background)
    } else {
        Modifier.background(Brush.verticalGradient(theme.palette.glow))
    }
    CompositionLocalProvider(LocalToastSink provides sink) {
        // The caller's modifier comes before the background, so padding or size from the caller
        // bounds the painted area. bottomPadding is taken as dp, for example 16f becomes 16.dp.
        // Content runs inside the provider, so it sees the snackbar sink.
        FillContent((modifier ?: Modifier).then(background), content, host, bottomPadding.dp).invoke()
    }
}

// Icons. Where the icon set on the class path has the meaning, it is used; the rest are plain shapes.

private fun lineIcon(name: String, path: String): ImageVector =
    ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f)
        .addPath(addPathNodes(path), stroke = SolidColor(Color.Black), strokeLineWidth = 2f, strokeLineCap = StrokeCap.Round)
        .build()

/**
 * Both builders use a 24 by 24 dp size with a 24-unit viewport, so path coordinates map one to one
 * onto dp. solidIcon fills the path, while lineIcon strokes it 2 units wide with round caps.
 */
private fun solidIcon(name: String, path: String): ImageVector =
    ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f).addPath(addPathNodes(path), fill = SolidColor(Color.Black)).build()

/** An error mark: a solid disc (the icon set has no error icon). */
val errorIcon: ImageVector by lazy { solidIcon("DsError", "M12 3a9 9 0 1 0 0.01 0z") }
/** A stop mark: a solid square (the icon set has no stop icon). */
val stopIcon: ImageVector by lazy { solidIcon("DsStop", "M6 6h12v12H6z") }
/**
 * This is a Lazy value, not a delegated property, so readers call .value, as iconByName does. The
 * vector is built on the first such read and reused afterwards.
 */
val defaultRemoveIcon: Lazy<ImageVector> = lazy { lineIcon("DsRemove", "M6 12h12") }
fun getAddIcon(): ImageVector = Icons.Filled.Add
/**
 * Custom getters store nothing; each read returns the icon set's vector.
 */
val ClearIcon: ImageVector get() = Icons.Filled.Clear
val TrashIcon: ImageVector get() = Icons.Filled.Delete
val EmptyNotesIcon: ImageVector get() = Icons.Filled.Edit

/** The icons the code asks for by name. */
fun iconByName(name: String): ImageVector? = when (name) {
    "Info" -> Icons.Filled.Info
    "Edit" -> Icons.Filled.Edit
    "Home" -> Icons.Filled.Home
    "Play" -> Icons.Filled.PlayArrow
    "Remove" -> defaultRemoveIcon.value
    else -> null
}

/**
 * Some entries are duplicates: search(), searchIcon and NoResults.vector all give the Search icon,
 * and Settings and settingsIcon give the same Settings icon.
 */
object AppIcons {
    fun check() = Icons.Filled.Check
    fun search() = Icons.Filled.Search
    fun close() = Icons.Filled.Close
    fun syncIcon() = Icons.Filled.Refresh
    fun problemIcon() = Icons.Filled.Warning
    fun bookmarkIcon() = Icons.Filled.Star
    val Settings: ImageVector get() = Icons.Filled.Settings
    val Delete: ImageVector get() = Icons.Filled.Delete
    val listenIcon: ImageVector get() = Icons.Filled.PlayArrow
    val contentsIcon: ImageVector get() = Icons.AutoMirrored.Filled.List
    val searchIcon: ImageVector get() = Icons.Filled.Search
    val settingsIcon: ImageVector get() = Icons.Filled.Settings

    object NoResults {
        val vector: ImageVector get() = Icons.Filled.Search
    }
}

/**
 * Every member is a getter or function, so nothing here is created until it is read.
 */
object Glyphs {
    val close: ImageVector get() = Icons.Filled.Close
    val bookmark: ImageVector get() = Icons.Filled.Star
    val back: ImageVector get() = Icons.AutoMirrored.Filled.ArrowBack
    val forward: ImageVector get() = Icons.AutoMirrored.Filled.ArrowForward
    val search: ImageVector get() = Icons.Filled.Search

    /**
     * Nested objects give call sites of the form Glyphs.Primary.image().
     */
    object Primary {
        fun image(): ImageVector = Icons.Filled.Refresh
    }

    object Secondary {
        fun asset(): ImageVector = Icons.AutoMirrored.Filled.Send
    }
}

/**
 * back, close and forward delegate to Glyphs, so changing an icon there changes it here too.
 * reload is bound directly.
 */
object DsIcons {
    fun back() = Glyphs.back
    fun close() = Glyphs.close
    fun forward() = Glyphs.forward
    fun reload() = Icons.Filled.Refresh
}

/** A glyph of the phosphor flavor; its own path data is not in the tree, so the icon set stands in. */
class Glyph(private val icon: ImageVector) {
    /**
     * regular and bold return the same vector, so the weight chosen at a call site makes no visual
     * difference.
     */
    fun regular() = icon
    fun bold() = icon
}

/**
 * The Glyph values are created when the object is first touched. Because error wraps errorIcon,
 * that first touch also builds the lazy disc vector.
 */
object PhosphorIcons {
    val back = Glyph(Icons.AutoMirrored.Filled.ArrowBack)
    val info = Glyph(Icons.Filled.Info)
    val warning = Glyph(Icons.Filled.Warning)
    val error = Glyph(errorIcon)

    object Regular {
        val rowChevron: ImageVector get() = Icons.AutoMirrored.Filled.KeyboardArrowRight
    }
}

/**
 * error reads errorIcon on each access, so the lazy vector is built the first time this getter
 * runs.
 */
object FallbackIcons {
    val back: ImageVector get() = Icons.AutoMirrored.Filled.ArrowBack
    val warning: ImageVector get() = Icons.Filled.Warning
    val error: ImageVector get() = errorIcon
}

/**
 * Returns the same chevron as PhosphorIcons.Regular.rowChevron.
 */
object DefaultIcons {
    val rowChevron: ImageVector get() = Icons.AutoMirrored.Filled.KeyboardArrowRight
}

object SolidIcons {
    object Default {
        /**
         * Returns the same vector as ClearIcon.
         */
        fun clear() = Icons.Filled.Clear
    }
}

/** An icon from an ImageVector, tinted and sized. */
@Composable
fun AppIcon(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier? = null,
    tint: Color = appColors().iconTint,
    size: Dp = IconDimens.indicatorSize,
) {
    // A null modifier falls back to the empty Modifier. size is appended after the caller's
    // modifier, so a size already set there takes precedence over the size parameter.
    Icon(imageVector, contentDescription, (modifier ?: Modifier).size(size), tint)
}

/** An icon in a tint, with no description. */
@Composable
fun TopBar(icon: ImageVector, modifier: Modifier?, tint: Color) {
    // With a null content description, Icon treats the glyph as decorative, so accessibility
    // services skip it.
    AppIcon(icon, null, modifier, tint)
}

/** An icon button (GlyphButton) for an ImageVector. */
@Composable
fun AppIconButton(
    onClick: () -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    tint: Color = appColors().iconTint,
    icon: ImageVector,
) {
    // rememberVectorPainter keeps one painter per vector across recompositions instead of building
    // a new one each time.
    GlyphButton(onClick, label, modifier, enabled, tint, painter = rememberVectorPainter(icon))
}

/** A small text button with an optional leading icon on a tinted pill. */
@Composable
fun TextActionButton(text: String, onClick: () -> Unit, containerColor: Color? = null, icon: ImageVector? = null) {
    // Padding comes last in the chain, so it sits inside both the pressable area and the tint. A
    // containerColor of opaque red is drawn at alpha 0.16, and a null containerColor leaves the
    // pill transparent.
    Row(
        Modifier.heightIn(min = ToggleMinHeight)
            .dsPressable(onClick, shape = PillShape)
            .background(containerColor?.copy(alpha = 0.16f) ?: Color.Transparent)
            .padding(horizontal = SpaceS),
        horizontalArrangement = Arrangement.spacedBy(SpaceXs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is forced to 16 dp and the accent colour, replacing AppIcon's default size and
        // tint so it matches the label text.
        if (icon != null) AppIcon(icon, null, tint = appTheme().accent, size = 16.dp)
        Text(text, color = appTheme().accent, style = appTheme().typography.label)
    }
}

/** The dialog's confirm button: danger colours when the action destroys something. */
@Composable
fun DangerButton(text: String, onClick: () -> Unit, isDangerous: Boolean) {
    // isDangerous only chooses the kind; the label and the click handler are passed through
    // unchanged.
    Button(text, onClick, style = if (isDangerous) ButtonKind.Danger else ButtonKind.Primary)
}

/** Header row of a sheet: title, an optional action and the close button. */
@Composable
fun SheetHeader(
    title: String,
    modifier: Modifier? = null,
    onAction: (() -> Unit)? = null,
    onDismiss: () -> Unit,
    actionLabel: String? = null,
    dismissLabel: String? = null,
    destructive: Boolean = false,
) {
    Row(
        (modifier ?: Modifier).fillMaxWidth().heightIn(min = BarMetrics.minHeight).padding(horizontal = pageMargin()),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The title's weight takes all the width the chips leave, which pushes the chips to the
        // end of the row. It is also marked as a heading for accessibility.
        Text(title, Modifier.weight(1f).semantics { heading() }, color = appTheme().text, style = appTheme().typography.headline)
        // The action chip appears only when both onAction and actionLabel are given; either one
        // alone shows nothing.
        if (onAction != null && actionLabel != null) {
            TextChip(actionLabel, onAction, color = if (destructive) appTheme().danger else appTheme().accent)
        }
        // The dismiss chip is always shown and always drawn as selected. It falls back to the
        // label "Done" when dismissLabel is null.
        TextChip(dismissLabel ?: "Done", onDismiss, selected = true, color = appTheme().accent)
    }
}

/** A section: optional title, the rows on one card with dividers between them, optional footer. */
@Composable
fun ListItemWithLabels(
    modifier: Modifier = Modifier,
    title: String? = null,
    footer: String? = null,
    dividerInset: Float = DsSpacing.medium.value,
    content: @Composable () -> Unit,
) {
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(DsSpacing.tiny)) {
        if (title != null) SectionTitle(title, Modifier)
        val divider = appTheme().divider
        // Holds one (y, inset) pair in pixels for each divider. Measurement writes it and
        // drawBehind reads it, so a change only redraws the card.
        val dividers = remember { mutableStateOf(emptyList<Pair<Float, Float>>()) }
        Layout(
            content,
            Modifier.padding(horizontal = pageMargin()).fillMaxWidth()
                .clip(AppShapes.medium)
                .background(appTheme().surface)
                .drawBehind {
                    // Each divider runs from its inset to the card's right edge at the seam
                    // between two rows.
                    for ((y, inset) in dividers.value) {
                        drawLine(divider, Offset(inset, y), Offset(size.width, y), HairlineThickness.toPx())
                    }
                },
        ) { measurables, constraints ->
            val child = Constraints(constraints.maxWidth, constraints.maxWidth, 0, Constraints.Infinity)
            // Every row is measured at exactly the card's maximum width with unbounded height, so
            // rows fill the card and keep their natural height.
            val placeables = measurables.map { it.measure(child) }
            // y accumulates the bottom edge of each row, which is also where that row's divider
            // goes.
            var y = 0
            val lines = ArrayList<Pair<Float, Float>>()
            // For example, rows 48, 56 and 48 px high with no parent data and dividerInset 16 give
            // dividers at y 48 and 104. At density 2.625 each starts at x 42 px. The card is 152
            // px high, and no divider follows the last row.
            placeables.forEachIndexed { i, p ->
                y += p.height
                // Rows without a GroupDividerElement get the default divider at dividerInset.
                val element = measurables[i].parentData as? GroupDividerElement
                // show = false removes the divider under that row. A null inset falls back to
                // dividerInset.
                if (i < placeables.lastIndex && (element == null || element.show)) {
                    lines += y.toFloat() to (element?.inset ?: dividerInset.dp).toPx()
                }
            }
            // Lists compare their pairs by value, so state is written only when a divider actually
            // moved, appeared or disappeared. This avoids a redraw on every measure pass.
            if (lines != dividers.value) dividers.value = lines
            // The card is as tall as the sum of its rows.
            layout(constraints.maxWidth, y) {
                var top = 0
                // Rows are stacked with no gaps, so each divider y matches the seam computed
                // above.
                placeables.forEach { it.place(0, top); top += it.height }
            }
        }
        if (footer != null) SectionFooter(footer, Modifier, true)
    }
}

/** Parent data of a section row: where its divider starts, or none. */
class GroupDividerElement(val inset: Dp?, val show: Boolean) : ParentDataModifier {
    /**
     * The incoming parentData is ignored and this element is returned as-is, so the Layout's cast
     * finds it directly. Any other parent data set earlier on the same row is replaced.
     */
    override fun Density.modifyParentData(parentData: Any?): Any = this@GroupDividerElement
}

/** Skeleton rows while content loads. */
@Composable
fun showSkeletonRows(modifier: Modifier = Modifier, rows: Int = 3, withAvatar: Boolean = false) {
    Column(modifier.fillMaxWidth().padding(horizontal = pageMargin()), verticalArrangement = Arrangement.spacedBy(DsSpacing.small)) {
        // A rows value of zero or less makes repeat run no times, so only the empty column
        // remains.
        repeat(rows) {
            Row(horizontalArrangement = Arrangement.spacedBy(DsSpacing.small), verticalAlignment = Alignment.CenterVertically) {
                // The optional avatar is a 40 dp circle in the theme's surface variant.
                if (withAvatar) Box(Modifier.size(40.dp).background(appTheme().surfaceVariant, CircleShape))
                ShimmerLines(Modifier.weight(1f), 2, 12.dp, listOf(1f, 0.6f))
            }
        }
    }
}

/** A labelled slider with its value text. */
@Composable
fun LabeledSlider(
    text: String,
    value: Float,
    onValueChange: (Float) -> Unit,
    trailingLabel: String,
    modifier: Modifier?,
    range: ClosedFloatingPointRange<Float>,
    steps: Int,
    onFinished: (() -> Unit)?,
    enabled: Boolean,
) {
    Column((modifier ?: Modifier).fillMaxWidth().padding(horizontal = DsSpacing.medium, vertical = DsSpacing.xSmall)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text, Modifier.weight(1f), color = appTheme().text, style = appTheme().typography.body)
            // The trailing text comes from the caller and is not derived from value, so the caller
            // must keep the two in step.
            Text(trailingLabel, color = appTheme().textSecondary, style = appTheme().typography.body.merge(NumericStyle))
        }
        // Arguments follow Slider's positional order: modifier, enabled, valueRange, steps,
        // onValueChangeFinished, colors. steps counts the stops strictly between the ends, so
        // range 0..1 with steps 3 snaps to 0, 0.25, 0.5, 0.75 and 1, and steps 0 gives a
        // continuous slider.
        Slider(
            value, onValueChange, Modifier.fillMaxWidth(), enabled, range, steps, onFinished,
            SliderDefaults.colors(thumbColor = appTheme().accent, activeTrackColor = appTheme().accent, inactiveTrackColor = appTheme().trackOff),
        )
    }
}

/** A screen: top bar with back button, title and actions, and the content below it. */
@Composable
fun ScreenScaffold(
    title: String,
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
    backLabel: String? = null,
    actions: (@Composable RowScope.() -> Unit)? = null,
    largeTitle: Boolean = true,
    content: @Composable (PaddingValues) -> Unit,
) {
    // containerColor is transparent so the background painted by AppSurface shows through.
    Scaffold(
        modifier,
        topBar = {
            Row(
                Modifier.fillMaxWidth().statusBarsPadding().heightIn(min = BarMetrics.minHeight).padding(horizontal = DsSpacing.tiny),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The back button appears only when onBack is given. Otherwise the title starts at
                // the row's edge padding.
                if (onBack != null) BackButton(onBack, backLabel, Modifier)
                // A single line keeps the bar height fixed no matter how long the title is.
                Text(
                    title,
                    Modifier.weight(1f).padding(horizontal = DsSpacing.xSmall).semantics { heading() },
                    color = appTheme().text,
                    maxLines = 1,
                    style = if (largeTitle) appTheme().typography.display else appTheme().typography.headline,
                )
                // actions runs inside the Row's scope, so it can use weight and alignment from
                // RowScope.
                actions?.invoke(this)
            }
        },
        containerColor = Color.Transparent,
        contentColor = appTheme().text,
    ) { padding -> content(padding) }
}

/** Content kept to a readable width, centred. */
@Composable
fun DsCentered(content: @Composable ColumnScope.() -> Unit) {
    // fillMaxWidth followed by wrapContentWidth centres the column, and widthIn caps it at 640 dp.
    // On an 800 dp wide window, full-width content is 640 dp wide with 80 dp on each side.
    Column(Modifier.fillMaxWidth().wrapContentWidth().widthIn(max = 640.dp), content = content)
}

/** A tab of the bottom tab bar. */
class TabItem(
    val label: String,
    val icon: ImageVector,
    val selectedIcon: ImageVector,
    val badgeCount: Int,
    val contentDescription: String? = null,
)

/** A raised surface: the clarity skin's level colour with an outline, else translucent glass with a gradient edge. */
fun Modifier.panel(shape: Shape = AppShapes.medium, raised: Boolean = false): Modifier = composed {
    /**
     * composed lets the theme be read during composition for each element that uses the modifier.
     */
    val theme = appTheme()
    if (ClaritySkin.isClarityTheme()) {
        // In the clarity skin, a raised panel uses surfaceVariant, and a flat one uses surface
        // with a hairline outline.
        val level = if (raised) theme.surfaceVariant else theme.surface
        clip(shape).background(level).border(HairlineThickness, theme.outline, shape)
    } else {
        // Otherwise the glass is more opaque when raised (0.92 against 0.8). The border gradient
        // runs from accent at 50% alpha through the outline colour to accent at 14%.
        val alpha = if (raised) 0.92f else 0.8f
        clip(shape).background(theme.surfaceVariant.copy(alpha = alpha))
            .border(BorderWidth, Brush.verticalGradient(listOf(theme.accent.copy(alpha = 0.5f), theme.outline, theme.accent.copy(alpha = 0.14f))), shape)
    }
}

/**
 * A fixed 2 dp shadow that follows the given shape.
 */
fun Modifier.elevated(shape: Shape): Modifier = shadow(2.dp, shape)

fun Modifier.dsContainer(padding: Dp): Modifier = padding(padding)

/**
 * A single shared Modifier value; minimumInteractiveComponentSize pads chips up to the Material
 * minimum touch target.
 */
val chipModifier: Modifier = Modifier.minimumInteractiveComponentSize()

/**
 * Returns the user's font scale factor, for example 1.3 when the system font size is enlarged.
 */
@Composable
fun fontScale(): Float = LocalDensity.current.fontScale

/** Badges are solid in the default skin and tinted in clarity. */
fun useSolidBadges(): Boolean = !ClaritySkin.isClarityTheme()

/**
 * Despite the name, this returns a TextStyle whose only set property is the onSurface colour.
 */
fun getOnSurfaceColor(): TextStyle = TextStyle(color = appTheme().onSurface)

/**
 * Reads ThemeHolder.current() on every call; nothing is cached here.
 */
fun readerTints(): DsTheme = ThemeHolder.current()

object AppPalette {
    fun current(): DsTheme = ThemeHolder.current()
}

object ThemeController {
    /**
     * Both getters read ThemeHolder.current() on each access, so they return whatever theme is
     * current at that moment.
     */
    val currentTheme: DsTheme get() = ThemeHolder.current()
    val staticFonts: DsTypography get() = ThemeHolder.current().typography
}

object RType {
    /**
     * Resolved through the current theme's typography on each read.
     */
    val Hint: TextStyle get() = ThemeHolder.current().typography.hint
}
