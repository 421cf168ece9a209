/*
 * Lists the sync settings: the status line from BookSync, the last problem when there is one, and
 * a Sync now row.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.LabeledItem
import `fun`.harshit.studybooks.data.BookSync

@Composable
fun SettingsSyncRows() {
LabeledItem(label = "Reading positions and notes", value = BookSync.line(), subtitleAction = ComposableSingletonsSettingsUiKt.lambda_7)
// The problem row appears only while BookSync.failure is non-null.
BookSync.failure?.let { LabeledItem(label = "Last problem", value = it, subtitleAction = ComposableSingletonsSettingsUiKt.lambda_8) }
// The row is disabled while BookSync.syncing is true, so it cannot be tapped again while a sync
// runs.
LabeledItem(
label = "Sync now",
subtitleAction = ComposableSingletonsSettingsUiKt.lambda_9,
action = { syncNow() },
enabled = !BookSync.syncing,
)
}

private fun syncNow() {
BookSync.syncSoon(true)
}
