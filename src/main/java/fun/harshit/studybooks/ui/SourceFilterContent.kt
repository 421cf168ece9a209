/*
 * Builds a row of filter chips: one opens the source picker by setting sources to true, one
 * toggles Free only, and one per BOOK_CATEGORIES entry selects that category.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.Chip
import androidx.compose.foundation.layout.FlowRowScope
import `fun`.harshit.studybooks.data.BOOK_CATEGORIES

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FlowRowScope.sourceFilterContent(src: String, srcLabel: String, free: Boolean, onFree: (Boolean) -> Unit, sources: MutableState<Boolean>, cat: String, onCat: (String) -> Unit) {
   // The value all means no source filter, so this chip then reads All sources and is shown
   // unselected.
   Chip(
      text = if (src == "all") "All sources" else srcLabel,
      selected = src != "all",
      onClick = remember { { sources.value = true } },
      tag = "Choose the source",
   )

   Chip(text = "Free only", selected = free, onClick = remember(onFree, free) { { onFree(!free) } })
   for ((n, c) in BOOK_CATEGORIES) {
      Chip(
         text = n,
         selected = cat == c,
         onClick = remember(onCat, c) { { onCat(c) } },
      )
   }
}
