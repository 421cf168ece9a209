/*
 * Sends the current chapter's annotations, serialized by annoJson, to the page's bk.setHl function
 * through js, but only once the page is ready.
 */
package `fun`.harshit.studybooks.ui

import android.webkit.WebView
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.studybooks.data.Anno

/** Pushes the chapter's highlights into the paged webview once it has loaded. */
internal class PagedBodyHighlight(
    private val ready: MutableState<Boolean>,
    private val chapter: MutableIntState,
    private val annos: MutableState<List<Anno>>,
    private val web: Array<WebView?>,
) {
    suspend operator fun invoke() {
        // ready is set by the web client when loading finishes, so calls made before that do
        // nothing.
        if (ready.value) {
            js(
                web,
                "bk.setHl(" + annoJson(annos, chapter.intValue) + ")",
            )
        }
    }
}
