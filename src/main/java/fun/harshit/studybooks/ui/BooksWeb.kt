package `fun`.harshit.studybooks.ui

import app.ui.ButtonConfig
import app.ui.ComponentsKt2
import app.ui.Dimensions as DimensionAccessors
import app.ui.DsIcons
import app.ui.DsShapes
import app.ui.LocalToastSink
import app.ui.ThemeAccessors
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.material3.Text
import androidx.activity.compose.BackHandler
import kotlinx.coroutines.delay

@Composable
fun DsWebSheet(title: String, url: String, onDismiss: () -> Unit) {
    val ctl = remember { WebCtl() }
    val ctx = LocalContext.current
    val snack = LocalToastSink.current
    // The sheet takes 82% of the screen height, so an 800 dp screen gives a 656 dp sheet.
    val height = LocalConfiguration.current.screenHeightDp * 0.82f
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties()) {
        // Back walks the page history first and closes the sheet only when there is nothing left
        // to go back to.
        BackHandler { if (ctl.canBack) ctl.web?.goBack() else onDismiss() }
        Box(
            ComponentsKt2.pressable(Modifier.fillMaxSize(), onDismiss, false, ThemeAccessors.tokens().shapes.overlay)
                .background(ThemeAccessors.tokens().background.copy(alpha = 0.5f))
        ) {
            Column(
                // Swallows taps on the sheet so they don't reach the dismissing scrim.
                ComponentsKt2.pressable(
                    Modifier.align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(height.dp)
                        .background(ThemeAccessors.tokens().surface, DsShapes.sheet())
                        .windowInsetsPadding(WindowInsets.navigationBars)
                        .semantics { paneTitle = title },
                    {},
                    false,
                    DsShapes.sheet()
                )
            ) {
                Row(Modifier.fillMaxWidth().padding(horizontal = DimensionAccessors.getSpacingLarge()), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        title,
                        modifier = Modifier.weight(1f).padding(start = DimensionAccessors.getSpacingSmall()),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = ThemeAccessors.tokens().typography.titleMedium
                    )
                    ComponentsKt2.showStatusRow(onClick = { ctl.web?.goBack() }, contentDescription = "Back", enabled = ctl.canBack, icon = DsIcons.back())
                    ComponentsKt2.OverflowMenu(listOf(ButtonConfig("Open in browser", { openExternal(ctx, ctl.snapshot().first) })), null, null, null, null)
                    ComponentsKt2.showStatusRow(onClick = onDismiss, contentDescription = "Close", icon = DsIcons.close())
                }
                // The bar is shown only between onPageStarted and onPageFinished.
                if (ctl.loading) {
                    ComponentsKt2.ProgressBar(ctl.progress, Modifier.padding(horizontal = DimensionAccessors.getSpacingSmall()))
                }
                DsWebView(url, ctl, Modifier.fillMaxWidth().weight(1f), onDownload = { snack.show("Downloads are blocked here", null, null) })
            }
        }
    }
}

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun DsWebView(
    url: String,
    ctl: WebCtl,
    modifier: Modifier = Modifier,
    startScroll: Int = 0,
    onDownload: () -> Unit = {}
) {
    val onDownloadState = rememberUpdatedState(onDownload)
    AndroidView(
        factory = { ctx ->
            WebView(ctx).apply {
                val cm = CookieManager.getInstance()
                cm.setAcceptCookie(true)
                // A failure here is ignored and the WebView is still built without this setting.
                runCatching { cm.setAcceptThirdPartyCookies(this, false) }
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.allowFileAccess = false
                settings.allowContentAccess = false
                settings.setSupportMultipleWindows(false)
                settings.javaScriptCanOpenWindowsAutomatically = false
                settings.mediaPlaybackRequiresUserGesture = true
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                settings.setSupportZoom(true)
                settings.builtInZoomControls = true
                settings.displayZoomControls = false
                settings.useWideViewPort = true
                settings.loadWithOverviewMode = true
                runCatching { settings.safeBrowsingEnabled = true }
                // The listener reads the updated state, so the latest onDownload runs even though
                // the factory builds this view only once.
                setDownloadListener { _, _, _, _, _ -> onDownloadState.value() }
                webChromeClient = object : WebChromeClient() {
                    override fun onProgressChanged(view: WebView, newProgress: Int) {
                        // WebView reports progress from 0 to 100, so 45 becomes 0.45, and the
                        // value is clamped to 0..1.
                        val p = newProgress / 100f
                        ctl.progress = if (p.isNaN()) 0f else p.coerceIn(0f, 1f)
                    }

                    override fun onReceivedTitle(view: WebView?, title: String?) {
                        ctl.title = title.orEmpty()
                    }
                }
                webViewClient = object : WebViewClient() {
                    override fun onPageStarted(view: WebView?, u: String?, favicon: Bitmap?) {
                        ctl.loading = true
                        u?.let { ctl.url = it }
                    }

                    override fun onPageFinished(view: WebView?, u: String?) {
                        ctl.loading = false
                        u?.let { ctl.url = it }
                        // Navigation flags are read again after every finished load and history
                        // change, so the Back and Forward buttons follow the page.
                        ctl.canBack = view?.canGoBack() == true
                        ctl.canForward = view?.canGoForward() == true
                        // Restore the saved position once the initial page has loaded.
                        if (startScroll > 0 && ctl.scroll == 0 && u == url && view != null) {
                            // The restore runs at most once: it needs a positive start value, an
                            // untouched scroll of 0 and the exact starting URL, so a redirect to
                            // another address skips it. Setting ctl.scroll afterwards stops later
                            // page loads from scrolling again.
                            val target = startScroll
                            view.postDelayed({
                                view.scrollTo(0, target)
                                ctl.scroll = target
                            }, 500L)
                        }
                    }

                    override fun doUpdateVisitedHistory(view: WebView?, u: String?, isReload: Boolean) {
                        u?.let { ctl.url = it }
                        ctl.canBack = view?.canGoBack() == true
                        ctl.canForward = view?.canGoForward() == true
                    }

                    // Only http(s) navigations stay inside the WebView; everything else is blocked.
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                        // A null request or null scheme also returns true, so such navigations are
                        // blocked as well.
                        val s = request?.url?.scheme
                        return s != "https" && s != "http"
                    }
                }
                // This position is what the reader saves and what the restore check compares
                // against 0.
                setOnScrollChangeListener { _, _, sy, _, _ -> ctl.scroll = sy }
                // The toolbar reaches the WebView through ctl for back, forward and reload;
                // onRelease clears it again.
                ctl.web = this
                // Only URLs starting with "http", which includes "https", are loaded; anything
                // else leaves the view blank.
                if (url.startsWith("http")) loadUrl(url)
            }
        },
        modifier = modifier,
        onRelease = {
            CookieManager.getInstance().flush()
            it.stopLoading()
            it.destroy()
            ctl.web = null
        }
    )
}

@Composable
fun WebReaderDialog(title: String, url: String, startScroll: Int, onSave: (String, Int) -> Unit, onClose: () -> Unit) {
    val ctl = remember { WebCtl() }
    val ctx = LocalContext.current
    val snack = LocalToastSink.current
    // The loop and the dispose handler are started once, so they read the latest onSave through
    // this state.
    val save = rememberUpdatedState(onSave)
    // Periodically persist the current page and scroll position.
    LaunchedEffect(Unit) {
        // This loop saves every 6 seconds until the dialog leaves composition, which cancels it.
        while (true) {
            delay(6000)
            val (u, s) = ctl.snapshot()
            // Only http(s) URLs are saved, so the empty state before the first page load is never
            // stored.
            if (u.startsWith("http")) save.value(u, s)
        }
    }
    DisposableEffect(Unit) {
        onDispose {
            // Saving once more on dispose keeps changes made since the last 6-second save.
            val (u, s) = ctl.snapshot()
            if (u.startsWith("http")) save.value(u, s)
        }
    }
    Dialog(onDismissRequest = onClose, properties = DialogProperties()) {
        // Back walks the page history first and closes the reader only when there is nothing left
        // to go back to.
        BackHandler { if (ctl.canBack) ctl.web?.goBack() else onClose() }
        Column(
            Modifier.fillMaxSize()
                .background(ThemeAccessors.tokens().background)
                .windowInsetsPadding(WindowInsets.systemBars.union(WindowInsets.displayCutout))
                .semantics { paneTitle = title }
        ) {
            Row(Modifier.fillMaxWidth().padding(horizontal = DimensionAccessors.getSpacingLarge()), verticalAlignment = Alignment.CenterVertically) {
                ComponentsKt2.showStatusRow(onClick = { onClose() }, contentDescription = "Close", icon = DsIcons.close())
                ComponentsKt2.showStatusRow(onClick = { ctl.web?.goBack() }, contentDescription = "Back", enabled = ctl.canBack, icon = DsIcons.back())
                ComponentsKt2.showStatusRow(onClick = { ctl.web?.goForward() }, contentDescription = "Forward", enabled = ctl.canForward, icon = DsIcons.forward())
                // The page's own title is shown once it arrives; until then the passed title fills
                // the bar.
                val shownTitle = ctl.title.ifBlank { title }
                Text(
                    text = shownTitle,
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = DimensionAccessors.getSpacingMedium()),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = ThemeAccessors.tokens().typography.titleSmall,
                )
                ComponentsKt2.showStatusRow(onClick = { ctl.web?.reload() }, contentDescription = "Reload", icon = DsIcons.reload())
                ComponentsKt2.OverflowMenu(listOf(
                    ButtonConfig("Open in browser", { openExternal(ctx, ctl.snapshot().first) }),
                    ButtonConfig("Copy link", {
                        val cb = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        cb.setPrimaryClip(ClipData.newPlainText("link", ctl.snapshot().first))
                        snack.show("Link copied", null, null)
                    })
                ), null, null, null, null)
            }
            if (ctl.loading) {
                ComponentsKt2.ProgressBar(ctl.progress, Modifier.padding(horizontal = DimensionAccessors.getSpacingSmall()))
            }
            DsWebView(url, ctl, Modifier.fillMaxWidth().weight(1f), startScroll, onDownload = { snack.show("Downloads are blocked here", null, null) })
        }
    }
}

private fun openExternal(ctx: Context, url: String) {
    // Empty and non-http URLs are ignored, so nothing is opened before a page has loaded.
    if (!url.startsWith("http")) return
    runCatching {
        // FLAG_ACTIVITY_NEW_TASK lets the intent start even when ctx is not an Activity.
        // runCatching swallows the failure when no app can handle the URL.
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** What the web sheet's bar shows of its WebView: the view itself, the page's address, title and scroll, and the load state. */
class WebCtl {
    var web: WebView? = null
    var canBack by mutableStateOf(false)
    var canForward by mutableStateOf(false)
    var loading by mutableStateOf(false)
    var progress by mutableStateOf(0f)
    var title by mutableStateOf("")
    var url by mutableStateOf("")
    var scroll by mutableStateOf(0)

    /** The current address and scroll position, as the reader saves them. */
    fun snapshot(): Pair<String, Int> = url to scroll
}
