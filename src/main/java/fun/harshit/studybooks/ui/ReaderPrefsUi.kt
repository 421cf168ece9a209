/*
 * Builds the reader settings sheet in Compose. ReaderSettings stacks titled SettingsGroup sections
 * and uses its active argument to choose the middle section, while each group function wraps one
 * set of rows with a title and a footer. ThemeTiles draws one equal-width tile per entry of
 * BookPrefs.THEMES. It reads the current choice from BookPrefs.theme and writes a tap back through
 * BookPrefs.putTheme. CtlRow is a container with a divider that places an optional label above any
 * control content.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.BookThemes
import app.ui.ListItemWithLabels as SettingsGroup
import app.ui.ContinuousShape as SmoothShape
import app.ui.DsBorder.thick as borderThick
import app.ui.DsBorder.thin as borderThin
import app.ui.sectionSpacing
import app.ui.spacingSmall
import app.ui.palette
import app.ui.ComponentsKt2.dsPressable
import app.ui.ComponentsKt2.groupDivider
import app.ui.spacingTiny
import app.ui.tileHeight
import app.ui.typography

/**
 * Stacks the label above the content with spacingSmall between them. When label is null, only the
 * content is drawn, so no empty text slot is left.
 */
@Composable
fun CtlRow(
    label: String? = null,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier
            .groupDivider()
            .fillMaxWidth()
            .padding(horizontal = sectionSpacing, vertical = spacingSmall),
        verticalArrangement = Arrangement.spacedBy(spacingSmall),
    ) {
        label?.let {
            Text(
                it,
                color = palette.subtext,
                style = typography.body
            )
        }
        content()
    }
}


@Composable
fun ThemeTiles() {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(spacingSmall),
    ) {
        // Each theme gets a weight(1f) column, so the tiles share the row width equally whatever
        // the count. The list index doubles as the theme id stored in BookPrefs.
        BookPrefs.THEMES.forEachIndexed { idx, name ->
            // Built-in themes carry their own colours; the others take the palette's.
            val builtin = idx in 0..3
            val bg = if (builtin) Color(BookThemes.list[idx].bg)
            else when (0.coerceIn(0, 2)) {
                0 -> palette.background
                1 -> if (!palette.isDark) palette.background else palette.surface
                else -> if (palette.isDark) palette.surfaceVariant else palette.surface
            }
            val ink = if (builtin) Color(BookThemes.list[idx].fg) else palette.onSurface
            // Selection is a plain index match, so exactly one tile is highlighted when
            // BookPrefs.theme lies within the list range, and none otherwise.
            val selected = BookPrefs.theme == idx
            val shape = SmoothShape(14, palette.corners.smoothing)
            Column(
                modifier = Modifier
                    .weight(1f)
                    .dsPressable(
                        onClick = { BookPrefs.putTheme(idx) },
                        shape = shape,
                        role = Role.RadioButton,
                    ),
                verticalArrangement = Arrangement.spacedBy(spacingTiny),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Clip and background share the tile shape, so the fill follows the smoothed
                // corners. The selected tile switches to the thick border in the accent colour.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(tileHeight)
                        .clip(shape)
                        .background(bg)
                        .border(
                            if (selected) borderThick else borderThin,
                            if (selected) palette.accent else palette.outline,
                            shape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // A sample glyph pair drawn in the theme's ink on its background previews the
                    // contrast of each theme.
                    Text(
                        "Aa",
                        color = ink,
                        style = typography.headline
                    )
                }
                // Names may wrap to a second line and are then cut with an ellipsis, so a long
                // name never takes more than two lines under its tile.
                Text(
                    name,
                    color = if (selected) palette.onSurface else palette.subtext,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = typography.label
                )
            }
        }
    }
}

/**
 * active picks the mode-specific section: 0 adds the Text group, 1 adds the ReaderInvertPdfRow
 * group and 2 adds the ReaderComicRows group. Any other value shows only the shared groups. Theme
 * always comes first, with Pages and Screen last, so active = 1 yields Theme, invert, Pages,
 * Screen.
 */
@Composable
fun ReaderSettings(active: Int = 0) {
    Column(
        Modifier
            .padding(bottom = sectionSpacing),
        verticalArrangement = Arrangement.Top
    ) {
        ReaderThemeGroup()

        if (active == 1) {
            SettingsGroup(
                Modifier.padding(top = sectionSpacing),
                footer = "White pages become dark with light text in the dark themes."
            ) {
                ReaderInvertPdfRow()
            }
        }

        if (active == 2) {
            SettingsGroup(
                Modifier.padding(top = sectionSpacing),
                footer = "Tall pages scroll; off shows the whole page."
            ) {
                ReaderComicRows()
            }
        }

        if (active == 0) {
            ReaderTextGroup()
        }

        ReaderPageGroup()

        ReaderScreenGroup()
    }
}

@Composable
fun ReaderThemeGroup() {
    // Only this group pads its top by spacingSmall, while the others use sectionSpacing, and
    // ReaderSettings places this one first.
    SettingsGroup(
        Modifier.padding(top = spacingSmall),
        title = "Theme",
        footer = "Keel follows the colours of the Keel launcher, including the accent."
    ) {
        ReaderThemeRow()
    }
}

@Composable
fun ReaderTextGroup() {
    SettingsGroup(
        Modifier.padding(top = sectionSpacing),
        title = "Text",
        footer = "You can also pinch the page to change the size."
    ) {
        ReaderTextRows()
    }
}

@Composable
fun ReaderPageGroup() {
    SettingsGroup(
        Modifier.padding(top = sectionSpacing),
        title = "Pages",
        footer = "Auto shows a two-page spread on the Fold inner screen and one page on the cover screen."
    ) {
        ReaderPageRows()
    }
}

@Composable
fun ReaderScreenGroup() {
    // Unlike the other groups, this one passes no footer.
    SettingsGroup(
        Modifier.padding(top = sectionSpacing),
        title = "Screen"
    ) {
        ReaderScreenRows()
    }
}
