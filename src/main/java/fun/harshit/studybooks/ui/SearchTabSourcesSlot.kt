/*
 * Shows a source picker as a sheet header followed by one labeled row per BOOK_SOURCES entry. The
 * caller owns both the visibility flag `sources` and the current source id `src`, and this class
 * only writes false to the flag. Picking a row reports that row's id and then closes the sheet.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.ui.Dimensions as DimensionAccessors
import app.ui.ListItemWithLabels
import app.ui.SheetHeader
import app.ui.LabeledItem
import `fun`.harshit.studybooks.data.BOOK_SOURCES

internal class SearchTabSourcesSlot(
    private val sources: MutableState<Boolean>,
    private val src: String,
    private val onSrc: (String) -> Unit,
) : ComposableSlot {

    @Composable
    override fun invoke(scope: ColumnScope) {
        SheetHeader(
            title = "Source",
            onDismiss = {
                sources.value = false
            },
        )
        ListItemWithLabels(
            modifier = Modifier.padding(bottom = DimensionAccessors.bottomPadding),
        ) {
            // Each entry is (label, source id); the selected source gets the marker.
            for ((k, v) in BOOK_SOURCES) {

                LabeledItem(
                    k, valueAction = if (src == v) {
                        { showSuccess() }
                    } else null,
                    action = {
                        onSrc(v)
                        sources.value = false
                    },
                )
            }
        }
    }
}
