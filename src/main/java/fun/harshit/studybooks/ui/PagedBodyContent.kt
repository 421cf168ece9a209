package `fun`.harshit.studybooks.ui

import app.ui.ToastSink as Q1_2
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

/**
 * Draws the paged reader body: the WebView, an error line, the spine shade, the footer, the
 * progress bar, the HUD, the TTS bar and the selection bar.
 */
internal class PagedBodyContent(private val hinge: Float?, private val margin0: Int, private val css: String, private val ms: Int, private val web: Array<WebView?>, private val bandDp: Float, private val last: Int, private val doc: ReaderDoc, private val snack: Q1_2, private val local: LocalBook, private val tts: ReaderTts, private val ttsAt: IntArray, private val bridge: ReaderBridge, private val theme: RTheme, private val fgC: Long, private val overall: Float, private val chMinLeft: Int, private val marks: List<Anno>, private val ready: N.j0_2, private val loadTick: N.g0_2, private val startAnchor: N.g0_2, private val chapter: N.g0_2, private val annos: N.j0_2, private val dbg: N.j0_2, private val pendingId: N.j0_2, private val pendingFind: N.j0_2, private val ttsResume: N.j0_2, private val ttsPlaying: N.j0_2, private val shown: N.j0_2, private val page: N.g0_2, private val pages: N.g0_2, private val anchor: N.g0_2, private val sel: N.j0_2, private val ttsOn: N.j0_2, private val webKey: N.g0_2, private val chrome: N.j0_2, private val hud: N.g0_2, private val density: S0.c_2, private val ctx: Context, private val noteFor: N.j0_2, private val define: N.j0_2, private val webSheet: N.j0_2) : (t.v_2, N.m_2, Int) -> Unit {
    override fun invoke(p1: t.v_2, p2: N.m_2, p3: Int) {val composer = p2 as N.q_2
        var i1 = p3
        // When the caller left the scope bits unset, record whether p1 changed: 4 if it did, 2 if
        // not.
        if ((i1 and 6) == 0) {
            i1 = i1 or if (composer.f(p1)) 4 else 2
        }
        // Skip when nothing changed and the composer allows skipping.
        if ((i1 and 19) == 18 && composer.B()) { composer.P(); return }
        val v = p1 as t.w_2
            val widthPx = v.b().toInt()
            val effSpread = BookPrefs.spread
            // Spread pref 1 forces one page, 2 forces two, anything else picks two when the width
            // is at least 600. An 800-wide window gets a spread.
            val twoPage = when (effSpread) { 1 -> false; 2 -> true; else -> widthPx >= 600 }
            val twoCols = if (twoPage) 2 else 1
            // The hinge gap applies only to a two-page spread with a known hinge. Otherwise
            // columns sit flush.
            val colGap = if (twoPage && hinge != null) hinge else 0f
            // Single-column: on a wide window cap the reading column and
            // centre it with side margins. Two-column spreads manage their
            // own width.
            val pageMargin0 =
                if (twoCols == 1) maxOf(margin0, (widthPx - 680) / 2) else margin0
            val viewport = v.b
            // Without a bounded height the key uses Float.POSITIVE_INFINITY.toInt(), which is
            // Int.MAX_VALUE, so the size key still stays stable.
            val contentHpx = if (S0.b_2.c(viewport)) v.a.p0(S0.b_2.g(viewport)) else Float.POSITIVE_INFINITY

            // Re-runs the page layout whenever the load, the columns, the
            // CSS or the measured size change.
            val keys = arrayOf<Any?>(BooksReaderKt.readyOf(ready), BooksReaderKt.loadTickOf(loadTick),
                twoCols, pageMargin0, colGap, css, ms,
                "${widthPx}x${contentHpx.toInt()}")
            composer.V(-1547058725)
            // These checks only decide whether the cached effect object is rebuilt with fresh
            // captures. When the effect re-runs is decided by `keys` below.
            val layoutChanged = composer.h(web) or composer.f(css) or composer.d(twoCols) or composer.d(pageMargin0) or composer.c(colGap) or composer.c(bandDp) or composer.d(ms) or composer.d(last) or composer.h(doc) or composer.h(snack) or composer.h(local) or composer.h(tts) or composer.h(ttsAt)
            val empty = N.l_2.b
            var layoutEffect = composer.K()
            // `K()` returns the value remembered in this slot. The `empty` marker means first
            // composition, so the object is built and stored with `f0`.
            if (layoutChanged || layoutEffect === empty) {
                layoutEffect = PagedBodyLoad(web, css, twoCols, pageMargin0, colGap, bandDp, ms, ready, startAnchor, chapter, annos, dbg, pendingId, pendingFind, ttsResume, last, snack, ttsAt, tts, ttsPlaying, doc, shown, page, pages, anchor, sel, local, ttsOn, null)
                composer.f0(layoutEffect)
            }
            composer.p(false)
            // The size key joins width and height, e.g. "1080x2000". Any resize or column change
            // re-paginates.
            N.d_2.j(keys, layoutEffect as PagedBodyLoad, composer)
            // Re-applies the marks when they, the chapter or the load state change.
            val marksNow = BooksReaderKt.annosOf(annos)
            val chapterNow = BooksReaderKt.chapterOf(chapter)
            val readyNow = BooksReaderKt.readyOf(ready)
            composer.V(-1547020617)
            val webChanged = composer.h(web)
            var marksEffect = composer.K()
            if (webChanged || marksEffect === empty) {
                marksEffect = PagedBodyMarksEffect(ready, chapter, annos, web, null)
                composer.f0(marksEffect)
            }
            composer.p(false)
            // The marks are re-applied when the list, chapter or ready state changes. The effect
            // object itself is rebuilt only for a new `web`.
            N.d_2.h(marksNow, chapterNow, readyNow, marksEffect as PagedBodyMarksEffect, composer)
            // Shows the page again after each load.
            val readyKey = BooksReaderKt.readyOf(ready)
            val loadKey = BooksReaderKt.loadTickOf(loadTick)
            val chapterKey = BooksReaderKt.chapterOf(chapter)
            composer.V(-1547017232)
            var showEffect = composer.K()
            // Built once with no change checks, so it keeps the ready and shown it was first
            // given.
            if (showEffect === empty) {
                showEffect = PagedBodyShowEffect(ready, shown, null)
                composer.f0(showEffect)
            }
            composer.p(false)
            N.d_2.h(readyKey, loadKey, chapterKey, showEffect as PagedBodyShowEffect, composer)
            // Fades the page in once it is shown.
            val pageAlpha = n.g_2.b(
                    if (BooksReaderKt.shownOf(shown)) 1f else 0f,
                    N1.m_2.b(120),
                    "pageFade", composer, 3072, 20)
            // Keyed on webKey so a new key gets a fresh WebView.
            composer.T(-1547009458, BooksReaderKt.webKeyOf(webKey))
            val modifier = Z.q_2.Companion
            composer.V(-1546954124)
            val alphaChanged = composer.f(pageAlpha)
            var alphaLayer = composer.K()
            if (alphaChanged || alphaLayer === empty) {
                // The alpha is read inside the layer block, so the fade updates the layer without
                // rebuilding the view.
                alphaLayer = { layer: g0.Q_2 -> (layer as g0.p0_2).a((pageAlpha.value as Number).toFloat()) }
                composer.f0(alphaLayer)
            }
            composer.p(false)
            @Suppress("UNCHECKED_CAST")
            val webModifier = androidx.compose.ui.graphics.a.a(androidx.compose.foundation.layout.c_2.c, alphaLayer as (g0.Q_2) -> Unit)
            composer.V(-1547008518)
            val factoryChanged = composer.h(bridge) or composer.h(web)
            var factory = composer.K()
            if (factoryChanged || factory === empty) {
                // JavaScript must stay on: the "Android" bridge name and the bk.* calls sent by
                // pagedJs rely on it. textZoom 100 keeps the system font scale out, so the CSS
                // alone sets text size.
                factory = { context: Context ->
                val view = BookWebView(context)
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
                view.addJavascriptInterface(bridge, "Android")
                view.webViewClient =
                    BooksReaderWebClient(ready, loadTick, web, chapter, anchor, startAnchor, shown, webKey)
                web[0] = view
                view
                }
                composer.f0(factory)
            }
            composer.p(false)
            composer.V(-1546936904)
            val scopeBits = i1 and 14
            // The release block is rebuilt when the scope changed (bits 4) or `web` changed.
            val releaseChanged = (scopeBits == 4) or composer.h(web)
            var release = composer.K()
            if (releaseChanged || release === empty) {
                release = { view: BookWebView ->
                    try {
                        // Stop loading before destroy. Any throw goes to p0.f_2.r so the slot
                        // below is still cleared.
                        view.stopLoading()
                        view.destroy()
                    } catch (e: Throwable) {
                        p0.f_2.r(e)
                    }
                    if (web[0] === view) {
                        web[0] = null
                    }
                }
                composer.f0(release)
            }
            composer.p(false)
            composer.V(-1546952301)
            val updateChanged = composer.h(doc) or composer.f(theme)
            var update = composer.K()
            if (updateChanged || update === empty) {
                update = { view: BookWebView ->
                    view.settings.blockNetworkLoads = doc.blockNet
                    view.setBackgroundColor(theme.bg)
                    // The tag remembers which chapter the view holds, so it
                    // only reloads when the chapter changes.
                    val tag = "${BooksReaderKt.chapterOf(chapter)}c"
                    if (view.tag != tag) {
                        // The tag is the chapter index plus "c" (chapter 3 gives "3c"). Theme or
                        // doc changes re-run this block but reload only when the tag differs; the
                        // tag is set before loading.
                        view.tag = tag
                        when (val src = doc.src(BooksReaderKt.chapterOf(chapter))) {
                            is ChapterSrc.Url -> view.loadUrl(src.url)
                            is ChapterSrc.Html -> view.loadDataWithBaseURL(src.base, src.html, "text/html", "UTF-8", null)
                        }
                    }
                }
                composer.f0(update)
            }
            composer.p(false)
            @Suppress("UNCHECKED_CAST")
            androidx.compose.ui.viewinterop.a.a(factory as (Context) -> BookWebView, webModifier, null, release as (BookWebView) -> Unit, update as (BookWebView) -> Unit, composer, 0, 4)
            composer.p(false)
        composer.V(-1546933155)
        val noError = k2.u_2.R0(BooksReaderKt.dbgOf(dbg))
        val topCenter = Z.b_2.f
        val box = androidx.compose.foundation.layout.b_2.a
        if (!noError) {
            val message = "Reader error: " + BooksReaderKt.dbgOf(dbg)
            val errorColor = N1.f2_2.a().p
            val typography = N1.f2_2.a().y
            K.j2_2.b(message, androidx.compose.foundation.layout.a.k(box.a(modifier, topCenter), N1.p_2.a()), errorColor, 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, typography.g, composer, 0, 0, 65528)
        }
        composer.p(false)
        composer.V(-1546925866)
        // The spine shade appears only on two-column spreads, at 10% of the foreground colour.
        if (twoCols == 2) {
            BooksPagedKt.SpineShade_ek8zF_U(g0.B_2.b(0.1f, fgC), composer, 0)
        }
        composer.p(false)
        // With more than one chapter the footer names the current chapter, which must be a valid
        // index into `titles`. Otherwise it shows the book title.
        val book = if (doc.count > 1) doc.titles[BooksReaderKt.chapterOf(chapter)] else local.item.title
        val pct = "${ProgressMath.percent(overall)}%"
        // Remaining chapter time shows once it is at least a minute.
        val kindle = if (chMinLeft >= 1) "Page ${BooksReaderKt.pageOf(page) + 1} of ${BooksReaderKt.pagesOf(pages)}  ·  ${BooksReaderKt.fmtMin(chMinLeft)} left" else "Page ${BooksReaderKt.pageOf(page) + 1} of ${BooksReaderKt.pagesOf(pages)}"
        // The accent marker is passed only when the book has marks.
        BooksPagedKt.ReaderFooter_nfW6_Ss(v, book, pct, kindle, pageMargin0, g0.B_2.b(0.6f, fgC), if (marks.isNotEmpty()) g0.B_2(g0.n0_2.c(theme.accent)) else null, composer, scopeBits)
        // Thin progress bar, hidden with the chrome.
        composer.V(-1546908815)
        val chromeShown = BooksReaderKt.chromeOf(chrome)
        val bottomCenter = Z.b_2.i
        if (!chromeShown) {
            N1.i1_2.w(overall, box.a(modifier, bottomCenter), g0.B_2.b(0.5f, g0.n0_2.c(theme.accent)), N1.p_2.a, composer, 0, 0)
        }
        composer.p(false)
        androidx.compose.animation.a.b(BooksReaderKt.hudOf(hud) > 0, box.a(modifier, topCenter), m.D_2.a(N1.m_2.b(120), 2), m.D_2.b(N1.m_2.b(200), 2), null,
            V.i_2.c(654566433, PagedBodyHud(hud), composer), composer, 196608)
        // TTS bar, hidden with the chrome and when TTS is off.
        androidx.compose.animation.a.b(BooksReaderKt.ttsOnOf(ttsOn) && !BooksReaderKt.chromeOf(chrome),
            androidx.compose.foundation.layout.a.o(box.a(modifier, bottomCenter), 0f, 0f, 0f, N1.p_2.f(), 7),
            m.D_2.a(N1.m_2.b(200), 2), m.D_2.b(N1.m_2.a(), 2), null,
            V.i_2.c(1974260824,
                PagedBodyTtsBar(tts, web, last, doc, snack, local, ttsAt, ttsPlaying, chapter, ttsResume, startAnchor, pendingId, ready, shown, page, pages, anchor, sel, ttsOn), composer), composer, 196608)
        // Selection action bar: highlight, note, define, search, translate, copy, share.
        val sl = BooksReaderKt.selOf(sel)
        // The bar exists only while a selection does. Every action clears `sel` and also calls
        // bk.clearSel(), so the page and native selection stay in step.
        if (sl != null) {
            val densityScale = density.d()
            val width = v.b()
            composer.V(296521827)
            val highlightChanged = composer.f(sl) or composer.h(local) or composer.h(web)
            var onHighlight = composer.K()
            if (highlightChanged || onHighlight === empty) {
                // The new mark is stored with the list returned by BookAnnos.add. Setting `annos`
                // then changes `marksNow`, which re-runs the marks effect.
                onHighlight = { color: Int ->
                    val anno = Anno(BookAnnos.newId(), "hl", BooksReaderKt.chapterOf(chapter), sl.s, sl.e, k2.u_2.h1(600, sl.text), color, "", System.currentTimeMillis())
                    BooksReaderKt.setAnnos(annos, BookAnnos.add(local.id, anno))
                    BooksReaderKt.setSel(sel, null)
                    BooksReaderKt.pagedJs(web, "bk.clearSel()")
                }
                composer.f0(onHighlight)
            }
            composer.p(false)
            composer.V(296530803)
            val noteChanged = composer.f(sl) or composer.h(web)
            var onNote = composer.K()
            if (noteChanged || onNote === empty) {
                onNote = {
                    BooksReaderKt.setNoteFor(noteFor, sl)
                    BooksReaderKt.setSel(sel, null)
                    BooksReaderKt.pagedJs(web, "bk.clearSel()")
                }
                composer.f0(onNote)
            }
            composer.p(false)
            composer.V(296533399)
            val defineChanged = composer.f(sl) or composer.h(web)
            var onDefine = composer.K()
            if (defineChanged || onDefine === empty) {
                onDefine = {
                    BooksReaderKt.setDefine(define, sl.text)
                    BooksReaderKt.setSel(sel, null)
                    BooksReaderKt.pagedJs(web, "bk.clearSel()")
                }
                composer.f0(onDefine)
            }
            composer.p(false)
            composer.V(296536185)
            val searchChanged = composer.f(sl) or composer.h(web)
            var onSearch = composer.K()
            if (searchChanged || onSearch === empty) {
                onSearch = {
                    val url = "https://www.google.com/search?q=" + BooksReaderKt.enc(k2.u_2.h1(300, sl.text))
                    BooksReaderKt.setWebSheet(webSheet, Pair("Google", url))
                    BooksReaderKt.setSel(sel, null)
                    BooksReaderKt.pagedJs(web, "bk.clearSel()")
                }
                composer.f0(onSearch)
            }
            composer.p(false)
            composer.V(296541147)
            val translateChanged = composer.f(sl) or composer.h(web)
            var onTranslate = composer.K()
            if (translateChanged || onTranslate === empty) {
                onTranslate = {
                    val url = "https://translate.google.com/?sl=auto&tl=en&op=translate&text=" +
                        BooksReaderKt.enc(k2.u_2.h1(1500, sl.text))
                    BooksReaderKt.setWebSheet(webSheet, Pair("Translate", url))
                    BooksReaderKt.setSel(sel, null)
                    BooksReaderKt.pagedJs(web, "bk.clearSel()")
                }
                composer.f0(onTranslate)
            }
            composer.p(false)
            composer.V(296547032)
            val copyChanged = composer.h(ctx) or composer.f(sl) or composer.h(snack) or composer.h(web)
            var onCopy = composer.K()
            if (copyChanged || onCopy === empty) {
                onCopy = {
                    (ctx.getSystemService("clipboard") as ClipboardManager).setPrimaryClip(ClipData.newPlainText("book", sl.text))
                    snack.a("Copied", null, null)
                    BooksReaderKt.setSel(sel, null)
                    BooksReaderKt.pagedJs(web, "bk.clearSel()")
                }
                composer.f0(onCopy)
            }
            composer.p(false)
            composer.V(296554031)
            val shareChanged = composer.h(ctx) or (scopeBits == 4) or composer.f(sl) or composer.h(local) or composer.h(web)
            var onShare = composer.K()
            if (shareChanged || onShare === empty) {
                onShare = {
                    try {
                        // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed when `ctx` isn't an
                        // Activity. A failed start is caught, and the selection is still cleared.
                        val send = Intent("android.intent.action.SEND")
                            .setType("text/plain")
                            .putExtra(
                                "android.intent.extra.TEXT",
                                "\u201c" + sl.text + "\u201d\n\u2014 " + local.item.title
                            ).addFlags(268435456)
                        ctx.startActivity(Intent.createChooser(send, "Share").addFlags(268435456))
                    } catch (e: Throwable) {
                        p0.f_2.r(e)
                    }
                    BooksReaderKt.setSel(sel, null)
                    BooksReaderKt.pagedJs(web, "bk.clearSel()")
                }
                composer.f0(onShare)
            }
            composer.p(false)
            @Suppress("UNCHECKED_CAST")
            BooksReaderKt.SelectionBar(
                sl,
                densityScale,
                width,
                bandDp,
                onHighlight as (Int) -> Unit,
                onNote as () -> Unit,
                onDefine as () -> Unit,
                onSearch as () -> Unit,
                onTranslate as () -> Unit,
                onCopy as () -> Unit,
                onShare as () -> Unit,
                composer,
                0,
                0
            )
        }
    }
}
