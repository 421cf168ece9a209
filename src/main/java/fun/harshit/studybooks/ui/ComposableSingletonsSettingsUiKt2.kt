package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.LabeledItem as showLabeledItem
import `fun`.harshit.studybooks.data.BookSync

@Composable
fun SettingsLambda2() {
showLabeledItem(label = "Reading positions and notes", value = BookSync.line(), icon = ComposableSingletonsSettingsUiKt.lambda_7)
// The problem row appears only while BookSync.failure is non-null.
BookSync.failure?.let { showLabeledItem(label = "Last problem", value = it, icon = ComposableSingletonsSettingsUiKt.lambda_8) }
showLabeledItem(
label = "Sync now",
icon = ComposableSingletonsSettingsUiKt.lambda_9,
onClick = { syncNow() },
enabled = !BookSync.syncing,
)
}

private fun syncNow() {
BookSync.syncSoon(true)
}
