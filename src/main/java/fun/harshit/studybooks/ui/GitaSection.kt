/*
 * Wraps the Gita entry in an unlabelled block with medium top padding and zero divider inset, so
 * the single row sits flush inside it.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.ListItemWithLabels
import app.ui.spacingMedium

@Composable
internal fun gitaSection(onGita: () -> Unit) {
   ListItemWithLabels(
      modifier = Modifier.padding(top = spacingMedium),
      dividerInset = 0f,
      content = { gitaLibraryItem(onGita) },
   )
}
