/*
 * Lists every active download under a "Downloading" heading. It draws one DownloadRow per entry of
 * dls, in the map's iteration order, and passes the pause and resume callbacks through.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import app.ui.ListItemWithLabels
import app.ui.spacingTiny
import `fun`.harshit.studybooks.data.BookItem
import `fun`.harshit.studybooks.data.Dl

internal class PhoneTabDownloadsLambda(
    private val dls: Map<String, Dl>,
    private val find: (String) -> BookItem?,
    private val onPause: (String) -> Unit,
    private val onResume: (BookItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ListItemWithLabels(
            Modifier.padding(top = spacingTiny),
            title = "Downloading",
        ) {
            dls.forEach { (id, dl) ->
                key(id) {
                    // find may return null for an id with no known book, and that null goes to
                    // DownloadRow as is.
                    DownloadRow(find(id), id, dl, onPause, onResume)
                }
            }
        }
    }
}
