/*
 * Renders the sync settings group: a toggle with a status line, and a resend action that is
 * enabled only while sync is on. SyncSettingsSection holds its own Compose state seeded from
 * SyncEngine, refreshes the status every three seconds, and forwards clicks to SyncEngine.
 */
package `fun`.harshit.studybooks.sync

import android.widget.Toast
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.ui.Dimensions
import app.ui.ListItemWithLabels
import app.ui.SelectableItem
import app.ui.LabeledItem
import kotlinx.coroutines.delay

/** Settings group: sync toggle with its status line and a resend-all action. */
@Composable
fun SyncGroup(on: Boolean, status: String, onToggle: (Boolean) -> Unit, onResend: () -> Unit) {
    ListItemWithLabels(Modifier.padding(top = Dimensions.getSpacingMedium()),
        "All data to my server",
        "Everything this app records is also saved to your own server. No passwords, tokens or keys are ever sent.") {
        SelectableItem("Send data to my server", selected = on, onClick = onToggle, description = status)
        LabeledItem(label = "Resend all data", action = onResend, enabled = on)
    }
}

/** Self-contained settings section (own state); renders [SyncGroup] with live status + resend-all. */
@Composable
fun SyncSettingsSection() {
    val ctx = LocalContext.current
    // Seeded once from SyncEngine, so changes to SyncEngine.enabled made elsewhere are not picked
    // up here.
    var on by remember { mutableStateOf(SyncEngine.enabled) }
    var status by remember { mutableStateOf(SyncEngine.statusLine()) }
    // The effect restarts whenever on changes, so a toggle refreshes the status at once, then
    // polls every three seconds while shown.
    LaunchedEffect(on) { while (true) { status = SyncEngine.statusLine(); delay(3_000) } }
    // Toggle writes both local state and SyncEngine.enabled; resend reads the status right away
    // instead of waiting for the next poll.
    SyncGroup(on, status,
        onToggle = { on = it; SyncEngine.enabled = it },
        onResend = {
            SyncEngine.resendAll(); status = SyncEngine.statusLine()
            Toast.makeText(ctx, "Sending everything again in the background",
                Toast.LENGTH_SHORT).show()
        })
}
