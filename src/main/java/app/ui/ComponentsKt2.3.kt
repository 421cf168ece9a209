package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
internal fun BackNavigationBar(onClick: () -> Unit, title: String?, modifier: Modifier) {
    // Clip comes before clickable so the ripple stays inside the rounded shape, and padding comes
    // after it so the padded area also takes taps. The min sizes keep a usable touch target even
    // without a title.
    Row(
        modifier = modifier
            .heightIn(min = BarMetrics.minHeight)
            .widthIn(min = Sizes.minTouchTarget)
            .clip(AppShapes.medium)
            .clickable(onClickLabel = "Back", role = Role.Button, onClick = onClick)
            .padding(horizontal = Spacing.medium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is described only when there is no title. Otherwise the title text carries the
        // description and the click label already says "Back".
        showIndicator(
            painter = if (isPhosphorTheme()) PhosphorIcons.back.bold() else FallbackIcons.back,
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

@Composable
internal fun CaptionText(text: String?, color: Color, modifier: Modifier = Modifier) {
    if (useSolidBadges()) {
        if (text == null) {
            Spacer(modifier.size(Sizes.dot).background(color, CircleShape))
        } else {
            Text(
                text = text,
                modifier = modifier
                    .background(color, AppShapes.medium)
                    .padding(horizontal = Spacing.medium, vertical = Spacing.extraSmall),
                color = contrastingColorFor(color),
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
                    .drawBehind { drawRect(color) }
                    .padding(horizontal = Spacing.medium, vertical = Spacing.extraSmall),
                color = lerp(color, appColors().onSurface, 0.35f),
                style = appColors().typography.small.merge(getOnSurfaceColor()),
            )
        }
    }
}

@Composable
internal fun NoticeBanner(
    text: String,
    modifier: Modifier,
    tone: TextColor,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    // Icons and tints are picked by TextColor ordinal, so reordering its entries changes them.
    // Tones 2 and 3 share the error icon and differ only in tint. Any ordinal above 3 throws.
    val (icon, tint) = when (tone.ordinal) {
        // When iconByName finds nothing, the built-in rounded Info icon is used.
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
    // Level is 1 here, so the dark theme uses surface and the light theme uses surfaceVariant.
    val background = when (level) {
        0 -> appColors().surfaceVariant
        1 -> if (isDark) appColors().surface else appColors().surfaceVariant
        else -> if (isDark) {
            // This moves 6.5% of the way from surface toward onSurface.
            lerp(appColors().surface, appColors().onSurface, 0.065f)
        } else {
            appColors().surfaceContainer
        }
    }
    // The clip already rounds the corners, so the background can use a plain rectangle. Merging
    // descendants makes the icon and text read as one node.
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
        showIndicator(painter = icon, contentDescription = null, tint = tint)
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = appColors().onSurface,
            style = getDsTokens().body,
        )
        // The chip appears only when both a label and a handler are given.
        if (actionLabel != null && onAction != null) {
            TextChip(text = actionLabel, onClick = onAction, selected = true)
        }
    }
}
