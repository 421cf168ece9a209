/*
 * A single selected row that opens the Bhagavad Gita through onGita, with its caption held to one
 * line.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.LabeledItem as showLabeledItem

@Composable
internal fun gitaLibraryItem(onGita: () -> Unit) {
   showLabeledItem(
      headline = "Bhagavad Gita",
      leading = { icon(Icons.BooksLibraryKt.`lambda-6`) },
      caption = "18 chapters, verse by verse",
      selected = true,
      maxLines = 1,
      onClick = onGita,
   )
}
