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
import app.ui.AppIcon
import app.ui.LabeledItem

@Composable
internal fun phoneAddFilesOptions(onAddFiles: () -> Unit, onServerUpload: () -> Unit, onPcUpload: () -> Unit) {
   LabeledItem(
      label = "From this phone",
      subtitleAction = { AppIcon(Icons.Filled.Phone, null) },
      subtitle = "PDF, EPUB, TXT",
      action = onAddFiles,
      selected = true,
   )

   LabeledItem(
      label = "Send a file to your server",
      subtitleAction = { AppIcon(Icons.AutoMirrored.Filled.Send, null) },
      action = onServerUpload,
      selected = true,
   )

   LabeledItem(
      label = "Upload from your PC",
      subtitleAction = { AppIcon(Icons.Filled.Share, null) },
      subtitle = "Opens your server's upload page",
      action = onPcUpload,
      selected = true,
   )
}
