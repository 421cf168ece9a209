/*
 * Places the add-book options under an Add books heading whose caption lists the accepted formats
 * and notes that files sent to the server can be downloaded again, passing the three callbacks
 * straight through.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.ListItemWithLabels
import app.ui.spacingTiny

@Composable
internal fun LazyItemScope.phoneAddFilesSection(onAddFiles: () -> Unit, onServerUpload: () -> Unit, onPcUpload: () -> Unit) {
   ListItemWithLabels(
      title = "Add books",
      modifier = Modifier.padding(top = spacingTiny),
      footer = "PDF, EPUB, TXT, HTML and CBZ. Files sent to your server are kept for you and can be downloaded again.",
      content = { phoneAddFilesOptions(onAddFiles, onServerUpload, onPcUpload) },
   )
}
