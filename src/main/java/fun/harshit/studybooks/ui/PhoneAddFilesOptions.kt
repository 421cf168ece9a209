/*
 * Shows the three ways to add a book as selected rows, each of whose clicks just calls its
 * matching callback: from this phone, sending a file to the server, or uploading from a PC through
 * the server's upload page.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import app.ui.AppIcon as icon
import app.ui.LabeledItem as showLabeledItem

@Composable
internal fun phoneAddFilesOptions(onAddFiles: () -> Unit, onServerUpload: () -> Unit, onPcUpload: () -> Unit) {
   showLabeledItem(
      label = "From this phone",
      subtitleAction = { icon(Icons.Filled.Phone, null) },
      subtitle = "PDF, EPUB, TXT",
      action = onAddFiles,
      selected = true,
   )

   showLabeledItem(
      label = "Send a file to your server",
      subtitleAction = { icon(Icons.AutoMirrored.Filled.Send, null) },
      action = onServerUpload,
      selected = true,
   )

   showLabeledItem(
      label = "Upload from your PC",
      subtitleAction = { icon(Icons.Filled.Share, null) },
      subtitle = "Opens your server's upload page",
      action = onPcUpload,
      selected = true,
   )
}
