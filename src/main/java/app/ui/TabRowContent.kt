/*
 * Draws a row of equal-width tabs from a list of items, marks the one at selectedIndex as selected
 * and reports taps through onSelect. Each tab animates its icon and label color between accent and
 * muted, swaps to its selected icon and can show a capped badge. A selectedIndex outside the list
 * leaves every tab unselected.
 */
package app.ui

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.ComponentsKt2.isHapticEnabled

class TabRowContent(
    val items: List<TabItem>,
    val selectedIndex: Int,
    val anchorView: View,
    val onSelect: (Int) -> Unit,
) : @Composable (Modifier) -> Unit {
    @Composable
    override fun invoke(modifier: Modifier) {
        Row(
            modifier = modifier.heightIn(min = TabMinHeight),
        ) {
            items.forEachIndexed { index, tab ->
                val selected = index == selectedIndex
                // Color changes animate with tabColorSpec instead of snapping when the selection
                // moves.
                val contentColor by animateColorAsState(
                    if (selected) appTheme().accent else appTheme().muted,
                    tabColorSpec(),
                    label = "ds-tab",
                )
                // weight(1f) on each column splits the row width evenly, so three tabs each get a
                // third.
                Column(
                    modifier =
                        Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .heightIn(min = TabMinHeight)
                            .selectable(
                                selected = selected,
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                role = Role.Tab,
                                onClick =
                                    remember(
                                        selected,
                                        anchorView,
                                        onSelect,
                                        index,
                                    ) {
                                        {
                                            // The click lambda is remembered with selected,
                                            // anchorView, onSelect and index as keys, so it is
                                            // rebuilt whenever any of them changes rather than
                                            // keeping stale values. Haptics fire only when
                                            // switching to a different tab, but onSelect still
                                            // runs on a repeated tap of the current one.
                                            if (!selected && isHapticEnabled()) {
                                                anchorView.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                                            }
                                            onSelect(index)
                                        }
                                    },
                            ).padding(horizontal = SpaceXs, vertical = SpaceXs),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box {
                        AppIcon(
                            imageVector = if (selected) tab.selectedIcon else tab.icon,
                            contentDescription = tab.contentDescription,
                            tint = contentColor,
                        )
                        // Badges appear only for positive counts, and their text is capped: 7
                        // shows as 7, while 100 shows as 99+.
                        if (tab.badgeCount > 0) {
                            BadgeText(
                                if (tab.badgeCount > 99) "99+" else tab.badgeCount.toString(),
                                appTheme().badge,
                                Modifier
                                    .align(Alignment.TopEnd)
                                    .graphicsLayer {
                                        // Offsets the badge 6dp right and 4dp up from the icon's
                                        // top-end corner, converted to pixels at draw time. It
                                        // overlaps the icon edge without changing layout.
                                        translationX = 6.dp.toPx()
                                        translationY = -4.dp.toPx()
                                    },
                            )
                        }
                    }
                    // Labels are kept to one centered line and truncated with an ellipsis when a
                    // tab is too narrow.
                    Text(
                        text = tab.label,
                        color = contentColor,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = appTypography().labelSmall,
                    )
                }
            }
        }
    }
}
