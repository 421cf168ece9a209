/*
 * A single selected row that opens the Bhagavad Gita through onGita, with its caption held to one
 * line.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import app.ui.AppIcon
import app.ui.LabeledItem

@Composable
internal fun gitaLibraryItem(onGita: () -> Unit) {
   LabeledItem(
      label = "Bhagavad Gita",
      subtitleAction = { AppIcon(Icons.Filled.Star, null) },
      subtitle = "18 chapters, verse by verse",
      selected = true,
      maxLines = 1,
      action = onGita,
   )
}
