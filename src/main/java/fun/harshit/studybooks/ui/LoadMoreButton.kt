/*
 * Full-width tonal button that asks for more results by calling onMore with n, with its label
 * switching to Loading... while model.loading is true.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.ui.Button
import app.ui.ButtonKind
import app.ui.spacingTiny

@Composable
internal fun loadMoreButton(model: SearchModel, onMore: (Int) -> Unit, n: Int) {
   Button(
      text = if (model.loading) "Loading..." else "Load more",
      onClick = remember(onMore, n) { { onMore(n) } },
      modifier = Modifier.fillMaxWidth().padding(top = spacingTiny),
      style = ButtonKind.Tonal,
   )
}
