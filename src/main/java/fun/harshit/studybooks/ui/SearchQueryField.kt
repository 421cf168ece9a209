/*
 * Full-width text field for the search query that reports every edit through onQuery, with no
 * search action and no automatic focus.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.SearchField
import app.ui.spacingNone

@Composable
internal fun searchQueryField(query: String, onQuery: (String) -> Unit) {
   SearchField(
      value = query,
      onValueChange = onQuery,
      modifier = Modifier.fillMaxWidth().padding(vertical = spacingNone),
      placeholder = "Search every library",
      onSearch = null,
      autoFocus = false,
   )
}
