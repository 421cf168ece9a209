/*
 * Shows toggle rows for right-to-left paging and fit-width, each reading its value from BookPrefs
 * and writing changes back through a private setter.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.SelectableItem
import `fun`.harshit.studybooks.data.BookPrefs

@Composable
fun ReaderComicRows() {
val rtl = BookPrefs.rtl
SelectableItem("Right to left (manga)", rtl, { setRtl(it) })
val fitWidth = BookPrefs.fitWidth
SelectableItem("Fit page width", fitWidth, { setFitWidth(it) })
}
private fun setRtl(rtl: Boolean) {
BookPrefs.putRtl(rtl)
}

private fun setFitWidth(fit: Boolean) {
BookPrefs.putFitWidth(fit)
}
