/*
 * Empty-state message for a search with no results: when the Free only filter is on it suggests
 * turning that off, and otherwise it suggests fewer words.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.AppIcons
import app.ui.EmptyState
import app.ui.spacingLarge

@Composable
internal fun noBooksFound(free: Boolean) {
   EmptyState(
      title = "No books found",
      description = if (free) "Try turning off Free only, or another source."
      else "Try fewer words, or another source.",
      icon = AppIcons.NoResults.vector,
      modifier = Modifier.padding(top = spacingLarge),
   )
}
