package app.ui

import android.view.accessibility.AccessibilityEvent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Modal bottom sheet whose partially expanded stop exists only when the effective size set
 * contains Medium; with any other set the sheet opens fully expanded.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SizeAdaptiveContent(
    onDismiss: Action,
    modifier: Modifier = Modifier,
    sizes: Set<WindowSizeClass> = setOf(WindowSizeClass.Medium, WindowSizeClass.Large),
    content: @Composable () -> Unit,
) {
    // An empty set falls back to the default sizes.
    val shouldSkipPartiallyExpanded =
        !sizes.ifEmpty { setOf(WindowSizeClass.Medium, WindowSizeClass.Large) }.contains(WindowSizeClass.Medium)
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = shouldSkipPartiallyExpanded)
    val view = LocalView.current
    // Holds the last recorded target value, not the current one, starting from the sheet's initial
    // value.
    val isVisible = remember { mutableStateOf(sheetState.currentValue) }

    // Keyed on currentValue, so the collector restarts on every settle; snapshotFlow emits the
    // present value first.
    LaunchedEffect(sheetState.currentValue) {
        snapshotFlow { sheetState.currentValue }
            .distinctUntilChanged()
            .collect { currentValue ->
                val wasHiding =
                    isVisible.value != SheetValue.Hidden &&
                        isVisible.value != SheetValue.PartiallyExpanded
                // Announces only when the sheet settles visible while the last recorded target was
                // Expanded, since Hidden and PartiallyExpanded both rule it out.
                if (currentValue != SheetValue.Hidden && wasHiding) {
                    // Waits 200 ms before the announcement; cancelled if the effect restarts
                    // first.
                    delay(200)
                    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT)
                }
                // Records the target, so a settle that is still moving elsewhere is compared
                // against where it is heading.
                isVisible.value = sheetState.targetValue
            }
    }

    // A theme scrim wins; otherwise black at 60% alpha in dark mode and 40% in light.
    val customScrim = dsState().appearance.scrimColor
    val scrimColor =
        if (customScrim != null) {
            // The stored value is read as a packed ARGB int.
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
        modifier = modifier,
        sheetState = sheetState,
        shape =
            if (dsState().appearance.cornerStyle == "continuous") {
                // Only the exact string "continuous" selects this shape.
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
    // The Clarity theme hands every argument to ContentDialog and returns, so the AlertDialog
    // below is never built.
    if (isClarityTheme()) {
        ContentDialog(
            title = title,
            onDismiss = onDismiss,
            confirmText = confirmText,
            onConfirm = onConfirm,
            cancelText = cancelText,
            message = message,
            isDanger = isDanger,
            content = content,
        )
        return
    }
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
            // A null cancelText removes the button; dismissing outside still calls onDismiss.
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
                // The text slot exists only when message or content is given, with message placed
                // above content.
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

@Composable
fun EmptyState(
    title: String,
    modifier: Modifier = Modifier,
    description: String?,
    icon: ImageVector,
    actionLabel: String? = null,
    onAction: Action? = null,
) {
    // Starts hidden so the first frame has alpha 0 and the effect below animates it to 1.
    val isVisible = remember { mutableStateOf(false) }
    val alpha by androidx.compose.animation.core.animateFloatAsState(
        targetValue = if (isVisible.value) 1f else 0f,
        animationSpec =
            emptyStateSpec(),
        label = "ds-empty",
    )

    // Runs once per entry into composition; recompositions do not replay the fade.
    LaunchedEffect(Unit) {
        isVisible.value = true
    }

    // Alpha is read inside the graphicsLayer block, so animation frames update the layer rather
    // than recomposing the column.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(getSpacingLarge())
                .graphicsLayer { this.alpha = alpha },
        verticalArrangement = Arrangement.spacedBy(getSpacingMedium()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        showIndicator(
            icon = icon,
            contentDescription = null,
            color = dsState().onSurfaceVariant,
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
            // Description width is capped at 280.dp and centred.
            Text(
                text = description,
                style = getDsTokens().bodyMedium,
                color = dsState().onSurfaceVariant,
                modifier = Modifier.widthIn(max = 280.dp),
                textAlign = TextAlign.Center,
            )
        }
        // The action button needs both a label and a callback; either being null hides it.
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

@Composable
fun ErrorState(
    message: String,
    modifier: Modifier = Modifier,
    onRetry: Action? = null,
    title: String,
) {
    // Clarity drops the container inset and uses a neutral 48.dp icon; otherwise the icon takes
    // the error color and extra-large spacing size.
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
        // Icon, title and message are read out as one element.
        Column(
            modifier = Modifier.semantics(mergeDescendants = true) {},
            verticalArrangement = Arrangement.spacedBy(getSpacingMedium()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            showIndicator(
                icon = errorIcon,
                contentDescription = null,
                color = if (clarity) dsState().onSurfaceVariant else dsState().error,
                size = if (clarity) 48.dp else getSpacingExtraLarge(),
            )
            Text(
                text = title,
                style = if (clarity) getDsTokens().titleMedium else dsState().typography.titleStyle,
                textAlign = TextAlign.Center,
            )
            Text(
                text = message,
                style = if (clarity) getDsTokens().bodyMedium else dsState().typography.bodyStyle,
                color = dsState().onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
        }
        if (onRetry != null) {
            // The label is fixed and appears only when onRetry is non-null.
            Button(
                text = "Try again",
                onClick = onRetry,
                style = ButtonStyle.Tonal,
                modifier = Modifier.padding(top = getSpacingMedium()),
            )
        }
    }
}
