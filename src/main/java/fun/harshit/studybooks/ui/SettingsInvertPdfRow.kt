/*
 * Shows a toggle for inverting PDF pages in dark themes, with the same preference and label as
 * ReaderInvertPdfRow, written back through putInvertPdf.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.SelectableItem
import `fun`.harshit.studybooks.data.BookPrefs

@Composable
fun SettingsInvertPdfRow() {
val invert = BookPrefs.invertPdf
SelectableItem("Invert PDF pages in dark themes", invert, { setInvertPdf(it) })
}

private fun setInvertPdf(v: Boolean) {
BookPrefs.putInvertPdf(v)
}
