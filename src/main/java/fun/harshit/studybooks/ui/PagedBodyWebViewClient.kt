package `fun`.harshit.studybooks.ui

import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.studybooks.data.CrashLog

/**
 * Client for the paged-body WebView: blocks all URL navigation, flags the document ready on
 * load, and when the renderer dies logs it, drops the dead instance, keeps the current
 * anchor as the start anchor and bumps webKey.
 */
internal class PagedBodyWebViewClient(
    private val ready: MutableState<Boolean>,
    private val loadTick: MutableIntState,
    private val web: Array<WebView?>,
    private val chapter: MutableIntState,
    private val anchor: MutableIntState,
    private val startAnchor: MutableIntState,
    private val shown: MutableState<Boolean>,
    private val webKey: MutableIntState,
) : WebViewClient() {
    /**
     * Returning true cancels every navigation, links included, so the view keeps the loaded
     * document.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) = true

    override fun onPageFinished(view: WebView?, url: String?) {
        ready.value = true
        // Bumped on every finished load, so observers see a change even when ready was already
        // true.
        loadTick.intValue = loadTick.intValue + 1
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        CrashLog.error(
            "WebView renderer gone (crash=${detail?.didCrash()}) " +
                "chapter=${chapter.intValue} anchor=${anchor.intValue}",
        )
        // Clearing the slot keeps later calls off the dead view; the current anchor is kept so the
        // next view can start from the same place.
        web[0] = null
        startAnchor.intValue = anchor.intValue
        // Both reset so the replacement stays hidden until it reports loaded.
        ready.value = false
        shown.value = false
        webKey.intValue = webKey.intValue + 1
        return true // handled: renderer death won't propagate and kill the host process
    }
}
