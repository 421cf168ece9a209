/*
 * Renders the reading settings sheet: a header whose dismiss sets sheet to 0, above a scrollable
 * column holding ReaderSettings.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import app.ui.SheetHeader

internal class SheetContent(private val sheet: MutableIntState, private val comic: Boolean) {
    @Composable
    operator fun invoke() {
        SheetHeader("Reading", onDismiss = { collapse(sheet) })
        Column(Modifier.verticalScroll(rememberScrollState())) {
            // Passes 2 when comic is true and 1 otherwise.
            ReaderSettings(if (comic) 2 else 1)
        }
    }
    /**
     * Collapsing writes 0, the same closed value the page grid writes.
     */
    private companion object { private fun collapse(sheet: MutableIntState) { sheet.intValue = 0 } }
}
