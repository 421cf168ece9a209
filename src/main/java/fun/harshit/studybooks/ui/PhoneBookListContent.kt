/*
 * Renders one tappable row per local book, newest first, captioned with author,
 * upper-cased extension, size and read percentage. Tapping a row passes the book to onRead, while
 * the delete action only stores the book in del for the caller to act on.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import app.ui.LabeledItem
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ProgressMath

@Composable
internal fun phoneBookListContent(locals: List<LocalBook>, progress: (String) -> Float?, onRead: (LocalBook) -> Unit, del: MutableState<LocalBook?>) {
   for (b in locals.sortedWith(PhoneTabSortedByAtComparator())) {
      // Keying on b.id keeps each row's remembered click lambda with its book when the sorted
      // order changes.
      key(b.id) {
         val pct = progress(b.id) ?: 0f
         // Null and blank parts, such as a missing author or zero progress, are dropped before
         // joining, so no empty separators appear.
         LabeledItem(
            label = b.item.title,
            subtitle = listOfNotNull(b.item.author,
               b.ext.uppercase(),
               fmtSize(b.bytes),
               if (pct > 0f) "${ProgressMath.percent(pct)}% read" else null)
               .filter { it.isNotBlank() }
               .joinToString("  ·  "),
            subtitleAction = @Composable {
               fileLeadingIcon(b.ext, 30.dp)
            },
            valueAction = @Composable {
               deleteTrailingAction(contentDescriptionLabel = "Delete ${b.item.title}", onDelete = { del.value = b })
            },
            action = remember(onRead, b) { { onRead(b) } },
            maxLines = 2,
         )
      }
   }
}
