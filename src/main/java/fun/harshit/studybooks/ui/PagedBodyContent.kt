/*
 * Draws one paged reading screen: a WebView holding the current chapter, with the footer, progress
 * bar, HUD, text-to-speech controls and a selection action bar on top. The caller owns every state
 * holder passed in, and the same holders go to the load, highlight, web client and TTS helpers
 * built here, so a change made by any of them shows up on the next recomposition. invoke picks one
 * or two columns from the width and the spread setting, then starts effects that re-paginate,
 * re-apply marks and show the page again when their keys change. Each webKey value gets one
 * WebView, stored in web[0] for the helpers that run script and cleared when that view is
 * released. Every selection action ends the same way: it sets sel to null and calls bk.clearSel()
 * in the page.
 */
package `fun`.harshit.studybooks.ui

import app.ui.ToastSink
import `fun`.harshit.studybooks.data.Anno
import `fun`.harshit.studybooks.data.BookAnnos
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.ChapterSrc
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ProgressMath
import `fun`.harshit.studybooks.data.ReaderDoc
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.viewinterop.AndroidView
import app.ui.Motion
import app.ui.Spacing
import app.ui.ComponentsKt2.ProgressBar
import app.ui.appColors
import app.ui.spacingMedium

/**
 * Keeps no state of its own. web is a one-slot holder that js and the helpers read, and it is null
 * whenever no view is attached.
 */
internal class PagedBodyContent(private val hinge: Float?, private val margin0: Int, private val css: String, private val ms: Int, private val web: Array<WebView?>, private val bandDp: Float, private val last: Int, private val doc: ReaderDoc, private val snack: ToastSink, private val local: LocalBook, private val tts: ReaderTts, private val ttsAt: IntArray, private val bridge: ReaderBridge, private val theme: RTheme, private val fgC: Color, private val overall: Float, private val chMinLeft: Int, private val marks: List<Anno>, private val ready: MutableState<Boolean>, private val loadTick: MutableIntState, private val startAnchor: MutableIntState, private val chapter: MutableIntState, private val annos: MutableState<List<Anno>>, private val loadError: MutableState<String>, private val pendingId: MutableState<String?>, private val pendingFind: MutableState<Pair<String, Int?>?>, private val ttsResume: MutableState<Boolean>, private val ttsPlaying: MutableState<Boolean>, private val shown: MutableState<Boolean>, private val page: MutableIntState, private val pages: MutableIntState, private val anchor: MutableIntState, private val sel: MutableState<Sel?>, private val ttsOn: MutableState<Boolean>, private val webKey: MutableIntState, private val chrome: MutableState<Boolean>, private val hud: MutableIntState, private val density: Density, private val ctx: Context, private val noteFor: MutableState<Sel?>, private val define: MutableState<String?>, private val webSheet: MutableState<Pair<String, String>?>) {
    @Composable
    operator fun invoke(v: BoxWithConstraintsScope) {
            // maxWidth is a Dp, so this is its dp value truncated to an Int, despite the name.
            val widthPx = v.maxWidth.value.toInt()
            val effSpread = BookPrefs.spread
            // A spread of 1 forces one column and 2 forces two. Any other value chooses by width,
            // so 599 gives one column and 600 gives two.
            val twoPage = when (effSpread) { 1 -> false; 2 -> true; else -> widthPx >= 600 }
            val twoCols = if (twoPage) 2 else 1
            // The hinge gap applies only to a two-column spread on a device that reports one;
            // otherwise it is 0. For a single column the margin below is max(margin0, (width −
            // 680) / 2), so a width of 1000 gives at least 160. Under 680 the term is negative and
            // margin0 wins.
            val colGap = if (twoPage && hinge != null) hinge else 0f
            // Single-column: on a wide window cap the reading column and
            // centre it with side margins. Two-column spreads manage their
            // own width.
            val pageMargin0 =
                if (twoCols == 1) maxOf(margin0, (widthPx - 680) / 2) else margin0
            // With no height bound this is infinity, and the toInt() in the effect key below turns
            // it into Int.MAX_VALUE.
            val contentHpx = if (v.constraints.hasBoundedHeight) v.maxHeight.value else Float.POSITIVE_INFINITY

            // Re-runs the page layout whenever the load, the columns, the
            // CSS or the measured size change.
            // The size key joins width and height, e.g. "1080x2000". Any resize or column change
            // re-paginates.
            LaunchedEffect(ready.value, loadTick.intValue, twoCols, pageMargin0, colGap, css, ms, "${widthPx}x${contentHpx.toInt()}") {
                // A fresh PagedBodyLoad is built and run inside the effect's coroutine. When any
                // key changes, Compose cancels the running pass and starts a new one.
                PagedBodyLoad(web, css, twoCols, pageMargin0, colGap, bandDp, ms, ready, startAnchor, chapter, annos, loadError, pendingId, pendingFind, ttsResume, last, snack, ttsAt, tts, ttsPlaying, doc, shown, page, pages, anchor, sel, local, ttsOn)()
            }
            // Re-applies the marks when they, the chapter or the load state change.
            LaunchedEffect(annos.value, chapter.intValue, ready.value) { PagedBodyHighlight(ready, chapter, annos, web)() }
            // Shows the page again after each load.
            LaunchedEffect(ready.value, loadTick.intValue, chapter.intValue) { PagedBodyShownTimer(ready, shown)() }
            // Fades the page in once it is shown.
            val pageAlpha = animateFloatAsState(if (shown.value) 1f else 0f, Motion.fade(120), label = "pageFade")
            // Keyed on webKey so a new key gets a fresh WebView.
            key(webKey.intValue) {
                // Alpha is set inside the layer block, so the fade changes only the layer and not
                // the page content.
                val webModifier = Modifier.fillMaxSize().graphicsLayer { alpha = pageAlpha.value }
                AndroidView({ context: Context ->
                val view = BookWebView(context)
                // Script is needed for the bk calls and the bridge. File access is allowed and
                // content access is off. textZoom is fixed at 100 so the system font scale cannot
                // resize text against the CSS the layout was computed with.
                view.settings.javaScriptEnabled = true
                view.settings.allowFileAccess = true
                view.settings.allowContentAccess = false
                view.settings.setSupportZoom(false)
                view.settings.builtInZoomControls = false
                view.settings.textZoom = 100
                view.settings.setSupportMultipleWindows(false)
                view.overScrollMode = android.view.View.OVER_SCROLL_NEVER
                view.isVerticalScrollBarEnabled = false
                view.isHorizontalScrollBarEnabled = false
                // Page script reaches the bridge as the global object Android.
                view.addJavascriptInterface(bridge, "Android")
                view.webViewClient =
                    PagedBodyWebViewClient(ready, loadTick, web, chapter, anchor, startAnchor, shown, webKey)
                // Stored when the view is built; the factory runs only once per webKey value.
                web[0] = view
                view
                }, webModifier, onRelease = { view: BookWebView ->
                    // Stop loading before destroy; the slot below is still cleared if either throws.
                    runCatching {
                        view.stopLoading()
                        view.destroy()
                    }
                    if (web[0] === view) {
                        web[0] = null
                    }
                }, update = { view: BookWebView ->
                    view.settings.blockNetworkLoads = doc.blockNet
                    view.setBackgroundColor(theme.bg)
                    // The tag remembers which chapter the view holds, so it
                    // only reloads when the chapter changes.
                    val tag = "${chapter.intValue}c"
                    if (view.tag != tag) {
                        // The tag is set before the load starts. For chapter 3 it is "3c", and a
                        // new view has no tag, so it always loads its first chapter.
                        view.tag = tag
                        // Html sources load with src.base as the base URL, so relative links in
                        // the chapter resolve against it.
                        when (val src = doc.src(chapter.intValue)) {
                            is ChapterSrc.Url -> view.loadUrl(src.url)
                            is ChapterSrc.Html -> view.loadDataWithBaseURL(src.base, src.html, "text/html", "UTF-8", null)
                        }
                    }
                })
            }
        // Start of each aligned modifier below; align needs the box scope, hence with(v).
        val modifier = Modifier
        // The error line appears only while loadError holds non-blank text.
        if (loadError.value.isNotBlank()) {
            val message = "Reader error: " + loadError.value
            Text(message, with(v) { modifier.align(Alignment.TopCenter) }.padding(spacingMedium), color = appColors().danger, style = appColors().type.caption)
        }
        if (twoCols == 2) {
            // The spine shade is the foreground colour at 10% alpha, drawn only for two-column
            // spreads.
            SpineShade(fgC.copy(alpha = 0.1f))
        }
        // Books with more than one chapter show the title of the current chapter; a single-chapter
        // book shows its own title.
        val title = if (doc.count > 1) doc.titles[chapter.intValue] else local.item.title
        val pct = "${ProgressMath.percent(overall)}%"
        // Remaining chapter time shows once it is at least a minute.
        val pageLine = if (chMinLeft >= 1) "Page ${page.intValue + 1} of ${pages.intValue}  ·  ${fmtMin(chMinLeft)} left" else "Page ${page.intValue + 1} of ${pages.intValue}"
        // The page index is zero-based, so page 0 of 12 reads "Page 1 of 12". The accent colour is
        // passed only when marks exist; otherwise null is passed.
        v.ReaderFooter(title, pct, pageLine, pageMargin0, fgC.copy(alpha = 0.6f), if (marks.isNotEmpty()) Color(theme.accent) else null)
        // Thin progress bar, hidden with the chrome.
        if (!chrome.value) {
            // The bar is drawn in the accent colour at half alpha and only while the chrome flag
            // is false.
            ProgressBar(overall, with(v) { modifier.align(Alignment.BottomCenter) }, Color(theme.accent).copy(alpha = 0.5f))
        }
        // The HUD is shown while the hud counter is above zero, fading in over 120 ms and out over
        // 200 ms.
        AnimatedVisibility(hud.intValue > 0, with(v) { modifier.align(Alignment.TopCenter) }, fadeIn(Motion.fade(120)), fadeOut(Motion.fade(200))) {
            PagedBodyHud(hud)(this)
        }
        // TTS bar, hidden with the chrome and when TTS is off.
        AnimatedVisibility(ttsOn.value && !chrome.value, with(v) { modifier.align(Alignment.BottomCenter).padding(bottom = Spacing.extraLarge) }, fadeIn(Motion.fade(200)), fadeOut(Motion.exit())) {
            // The controls get the same state as the load pass, so play, skip and resume act on
            // the shared chapter and page.
            PagedBodyTtsControls(tts, web, last, doc, snack, local, ttsAt, ttsPlaying, chapter, ttsResume, startAnchor, pendingId, ready, shown, page, pages, anchor, sel, ttsOn)(this)
        }
        // Selection action bar: highlight, note, define, search, translate, copy, share.
        val sl = sel.value
        // sl keeps this composition's selection, so every callback below still has it after sel is
        // cleared.
        if (sl != null) {
            // The density scale, width and bandDp are passed on to SelectionBar.
            val densityScale = density.density
            val width = v.maxWidth.value
                // Builds an "hl" annotation with a new id, the chapter, the selection offsets,
                // text capped at 600 characters, the chosen colour, an empty note and the current
                // time. The list that BookAnnos.add returns replaces annos.value, which is a key
                // of the highlight effect, so the marks are redrawn.
                val onHighlight = { color: Int ->
                    val anno = Anno(BookAnnos.newId(), "hl", chapter.intValue, sl.s, sl.e, sl.text.take(600), color, "", System.currentTimeMillis())
                    annos.value = BookAnnos.add(local.id, anno)
                    sel.value = null
                    js(web, "bk.clearSel()")
                }
                // Hands the whole selection to noteFor rather than saving anything here.
                val onNote = {
                    noteFor.value = sl
                    sel.value = null
                    js(web, "bk.clearSel()")
                }
                // Only the selected text goes to define.
                val onDefine = {
                    define.value = sl.text
                    sel.value = null
                    js(web, "bk.clearSel()")
                }
                // The query is capped at 300 characters before enc. webSheet takes a label and a
                // URL pair.
                val onSearch = {
                    val url = "https://www.google.com/search?q=" + enc(sl.text.take(300))
                    webSheet.value = Pair("Google", url)
                    sel.value = null
                    js(web, "bk.clearSel()")
                }
                // Asks for translation from an auto-detected language into English, with the text
                // capped at 1500 characters.
                val onTranslate = {
                    val url = "https://translate.google.com/?sl=auto&tl=en&op=translate&text=" +
                        enc(sl.text.take(1500))
                    webSheet.value = Pair("Translate", url)
                    sel.value = null
                    js(web, "bk.clearSel()")
                }
                // Copies the full selection with no length cap, then shows a "Copied" toast.
                val onCopy = {
                    (ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("book", sl.text))
                    snack.show("Copied", null, null)
                    sel.value = null
                    js(web, "bk.clearSel()")
                }
                // The shared text is the selection in curly quotes, then a new line with an em
                // dash and the book title.
                val onShare = {
                    runCatching {
                        // FLAG_ACTIVITY_NEW_TASK is needed when `ctx` isn't an
                        // Activity. A failed start is caught, and the selection is still cleared.
                        val send = Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(
                                Intent.EXTRA_TEXT,
                                "\u201c" + sl.text + "\u201d\n\u2014 " + local.item.title
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // The chooser intent carries the same flag as the send intent.
                        ctx.startActivity(Intent.createChooser(send, "Share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                    sel.value = null
                    js(web, "bk.clearSel()")
                }
            // The order of the seven callbacks here must match the order of SelectionBar's
            // parameters.
            SelectionBar(
                sl,
                densityScale,
                width,
                bandDp,
                onHighlight,
                onNote,
                onDefine,
                onSearch,
                onTranslate,
                onCopy,
                onShare,
            )
        }
    }
}
