package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.delay

@Suppress("UNUSED_PARAMETER")
@Composable
fun LastUpdated(
    timestampMs : Long,
    modifier : Modifier,
    showStaleAfterMillis: Long,
    show : Boolean,
    prefix : String
) {
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    val nowMs by now

    // Keeps the relative age label ticking.
    LaunchedEffect(timestampMs) {
        // Refreshes the clock every second so the label and stale colour recompute, and restarts
        // whenever timestampMs changes.
        while (true) {
            now.longValue = System.currentTimeMillis()
            delay(1_000L)
        }
    }
    // Anything older than ten minutes counts as stale.
    val recent = timestampMs > 0L && (nowMs - timestampMs) <= 600_000L
    fun fmt(ts: Long): String {
        if (ts <= 0L) return "never"
        // Ages are whole seconds, and a timestamp ahead of the clock is clamped to 0 so it reads
        // "just now" rather than a negative age.
        val age = kotlin.math.max(0L, (nowMs - ts) / 1000L) // seconds
        return when {
            age < 45 -> "just now"
            age < 90 -> "1 min ago"
            age < 45 * 60 -> {
                // Rounds to the nearest minute: 100 s gives (100 + 30) / 60 = 2, so "2 min ago".
                val m = (age + 30) / 60
                "${m} min ago"
            }
            age < 90 * 60 -> "1 h ago"
            age < 22 * 3600 -> {
                // Rounds to the nearest hour: 5400 s gives (5400 + 1800) / 3600 = 2, so "2 h ago".
                val h = (age + 1800) / 3600
                "${h} h ago"
            }
            age < 36 * 3600 -> "yesterday"
            else -> {
                // Rounds to the nearest day: 36 h (129600 s) gives (129600 + 43200) / 86400 = 2,
                // so "2 d ago".
                val d = (age + 12*3600) / 86400
                "${d} d ago"
            }
        }
    }
    Row(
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
@Suppress("UNUSED_PARAMETER")
@Composable
fun SectionTitle(text: String, modifier: Modifier) {
    Text(text, modifier = Modifier.fillMaxWidth().padding(start = Dimens.paddingLarge, top = Dimens.dividerThickness, end = Dimens.paddingLarge), style = dsTokens.sectionTitle, color = AppTheme.current.textSecondary)
}

@Suppress("UNUSED_PARAMETER")
@Composable
fun ClickableLabel(
    text: String,
    modifier: Modifier,
    enabled: Boolean
) {
    Text(
        text,
        modifier = Modifier.fillMaxWidth()
            .padding(start = Dimens.paddingLarge, end = Dimens.paddingLarge, bottom = Dimens.dividerThickness)
            .semantics { heading() },
        color = AppTheme.current.textSecondary,
        style = dsTokens.label
    )
}

@Composable
fun LabeledItem(
    label: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    subtitleAction: (@Composable () -> Unit)? = null,
    value: String? = null,
    valueColor: Color = AppTheme.current.textSecondary,
    valueAction: (@Composable () -> Unit)? = null,
    enabled: Boolean = false,
    action: (() -> Unit)? = null,
    selected: Boolean = true,
    hasIcon: Boolean = false,
    maxLines: Int = Int.MAX_VALUE
) {
    val interaction = remember { MutableInteractionSource() }
    // Taps are only wired when an action exists, and only take effect while the row is selected.
    val clickModifier = if (action != null) {
        Modifier.clickable(
            interactionSource = interaction,
            indication = null,
            enabled = selected,
            role = Role.Button,
            onClick = action
        )
    } else {
        Modifier
    }
    GroupRow(
        modifier = modifier.then(clickModifier),
        interactionSource = interaction,
        clickable = (action != null),
        title = label,
        subtitle = subtitle,
        subtitleAction = subtitleAction,
        value = value,
        valueColor = valueColor,
        valueAction = valueAction,
        enabled = enabled && (action != null),
        selected = selected,
        hasIcon = hasIcon,
        maxLines = maxLines
    )
}

@Composable
fun Indicator(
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

@Composable
fun StatusRow(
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
    // A disabled glyph falls back to the secondary colour at 70% alpha.
    val tint = if (enabled) color else AppTheme.current.textSecondary.copy(alpha = 0.7f)
    val background = if (selected) {
        Modifier.background(AppTheme.current.highlight.copy(alpha = 0.22f), CircleShape)
    } else {
        Modifier
    }
    val boxModifier = withBackdrop(modifier.size(IconDimens.iconSize).then(background), onClick, enabled)
        .semantics { contentDescription = label }
    Box(modifier = boxModifier, contentAlignment = Alignment.Center) {
        // The outer box carries the label; the glyph itself stays out of the semantics tree.
        Box(modifier = Modifier.clearAndSetSemantics { }) {
            // The painter wins over the text icon, and the text icon over custom content. The
            // description is null because the outer box already carries the label.
            if (painter != null) {
                Indicator(painter, null, tint = tint)
            } else if (icon != null) {
                Text(text = icon, color = tint, style = AppTheme.current.typography.body)
            } else {
                iconContent?.invoke()
            }
        }
    }
}
