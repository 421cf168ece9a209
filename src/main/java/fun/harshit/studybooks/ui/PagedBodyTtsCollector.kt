/*
 * Acts as the collector for a flow of string requests and maps them to ttsStart or ttsStop. It
 * owns no state of its own: each constructor field is a shared reader holder passed unchanged into
 * those calls. Because ttsOn is checked first, a request for the state already in effect does
 * nothing.
 */
package `fun`.harshit.studybooks.ui

import android.webkit.WebView
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.studybooks.data.BooksRepo
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ReaderDoc
import kotlinx.coroutines.flow.FlowCollector
import app.ui.ToastSink

// Handles "start"/"stop" requests posted to BooksRepo.ttsRequest: clears the request, then
// starts or stops read-aloud when it is not already in the requested state.
internal class PagedBodyTtsCollector(
    private val ttsOn: MutableState<Boolean>,
    private val local: LocalBook,
    private val chapter: MutableIntState,
    private val ttsPlaying: MutableState<Boolean>,
    private val sheet: MutableIntState,
    private val chrome: MutableState<Boolean>,
    private val anchor: MutableIntState,
    private val last: Int,
    private val snack: ToastSink,
    private val ttsAt: IntArray,
    private val tts: ReaderTts,
    private val ttsResume: MutableState<Boolean>,
    private val doc: ReaderDoc,
    private val web: Array<WebView?>,
    private val startAnchor: MutableIntState,
    private val pendingId: MutableState<String?>,
    private val ready: MutableState<Boolean>,
    private val shown: MutableState<Boolean>,
    private val page: MutableIntState,
    private val pages: MutableIntState,
    private val sel: MutableState<Sel?>,
) : FlowCollector<String?> {
    /**
     * Null values are skipped, and clearing the request below produces exactly such a null.
     */
    override suspend fun emit(value: String?) {
        if (value != null) {
            // The request is cleared before either branch runs, so an ignored or unrecognized
            // value is consumed as well.
            BooksRepo.ttsRequest.value = null
            // For example, "start" while ttsOn is already true matches neither branch and only
            // clears the request.
            if (value == "start" && !ttsOn.value) {
                ttsStart(
                    local,
                    chapter,
                    ttsOn,
                    ttsPlaying,
                    sheet,
                    chrome,
                    anchor,
                    last,
                    snack,
                    ttsAt,
                    tts,
                    ttsResume,
                    doc,
                    web,
                    startAnchor,
                    pendingId,
                    ready,
                    shown,
                    page,
                    pages,
                    sel,
                )
            } else if (value == "stop" && ttsOn.value) ttsStop(local, tts, chapter, ttsOn, ttsPlaying, web)
        }
    }
}
