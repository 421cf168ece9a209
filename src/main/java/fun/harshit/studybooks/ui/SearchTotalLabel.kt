/*
 * Shows the search result count from model.total as a muted caption, with plural choosing between
 * book and books for that number.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.appColors
import app.ui.getDsTokens
import app.ui.spacingNone
import `fun`.harshit.studybooks.plural

@Composable
internal fun searchTotalLabel(model: SearchModel) {
   Text(
      text = plural(model.total, "book", "books"),
      modifier = Modifier.padding(top = spacingNone),
      style = getDsTokens().caption,
      color = appColors().textMuted,
   )
}
