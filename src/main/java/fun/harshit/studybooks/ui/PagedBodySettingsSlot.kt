/*
 * Shows the reading-settings sheet: a header whose close action sets sheetState to 0, with
 * ReaderSettings below it in a column.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import app.ui.SheetHeader

internal class PagedBodySettingsSlot(
    private val sheetState: MutableIntState,
) {
    @Composable operator fun invoke(scope: ColumnScope) {
        SheetHeader("Reading", null, null, { sheetState.intValue = 0 }, null, null, false)
        // The column scrolls so that settings taller than the sheet can still be reached.
        Column(Modifier.verticalScroll(rememberScrollState())) {
            ReaderSettings()
        }
    }
}
