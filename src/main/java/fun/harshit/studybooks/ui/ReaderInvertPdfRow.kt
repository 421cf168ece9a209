/*
 * Shows one toggle for inverting PDF pages in dark themes, reading BookPrefs.invertPdf and storing
 * changes through putInvertPdf.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.SelectableItem
import `fun`.harshit.studybooks.data.BookPrefs

@Composable
fun ReaderInvertPdfRow() {
val invert = BookPrefs.invertPdf
SelectableItem("Invert PDF pages in dark themes", invert, { setInvertPdf(it) })
}
private fun setInvertPdf(invert: Boolean) {
BookPrefs.putInvertPdf(invert)
}
