/*
 * Shows the three ways to add a book as selected rows, each of whose clicks just calls its
 * matching callback: from this phone, sending a file to the server, or uploading from a PC through
 * the server's upload page.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.LabeledItem as showLabeledItem

@Composable
internal fun phoneAddFilesOptions(onAddFiles: () -> Unit, onServerUpload: () -> Unit, onPcUpload: () -> Unit) {
   showLabeledItem(
      headline = "From this phone",
      leading = { icon(Icons.BooksLibraryKt.`lambda-9`) },
      caption = "PDF, EPUB, TXT",
      onClick = onAddFiles,
      selected = true,
   )

   showLabeledItem(
      headline = "Send a file to your server",
      leading = { icon(Icons.BooksLibraryKt.`lambda-10`) },
      onClick = onServerUpload,
      selected = true,
   )

   showLabeledItem(
      headline = "Upload from your PC",
      leading = { icon(Icons.BooksLibraryKt.`lambda-11`) },
      caption = "Opens your server's upload page",
      onClick = onPcUpload,
      selected = true,
   )
}
