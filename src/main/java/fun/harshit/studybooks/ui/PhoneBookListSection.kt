/*
 * Wraps the local book list in a labelled Books block whose caption shows the book count and the
 * combined size of all files, then leaves the rows to phoneBookListContent.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.ui.ListItemWithLabels
import app.ui.spacingTiny
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.plural

@Composable
internal fun LazyItemScope.phoneBookListSection(
   locals: List<LocalBook>,
   progress: (String) -> Float?,
   onRead: (LocalBook) -> Unit,
   del: MutableState<LocalBook?>,
) {
   // The sum is a Long starting at 0, so an empty list gives 0, and it is recomputed only when
   // locals changes.
   val totalBytes = remember(locals) { locals.fold(0L) { a, b -> a + b.bytes } }

   ListItemWithLabels(
      title = "Books",
      modifier = Modifier.padding(top = spacingTiny),
      footer = "${plural(locals.size, "book", "books")}  ·  ${fmtSize(totalBytes)}",
   ) {
      phoneBookListContent(locals, progress, onRead, del)
   }
}
