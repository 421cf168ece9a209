package `fun`.harshit.studybooks.ui

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import `fun`.harshit.studybooks.data.CrashLog

// Bridge out of the WebView JS context onto main-thread lambdas.
// @JavascriptInterface methods are invoked on the WebView's background thread,
// so hop to main before touching any UI state.
class ReaderBridge {
  /**
   * Posts run in the order they were queued, so JS events reach handlers in call order.
   */
  private val main = Handler(Looper.getMainLooper())

  /**
   * The runnable reads these vars when it runs on main, not when JS calls, so a reassigned handler
   * also receives calls already queued.
   */
  var hState: (page: Int, pages: Int, anchor: Int, length: Int) -> Unit = { _, _, _, _ -> }
  var hTap: () -> Unit = {}
  var hEdge: (dir: Int) -> Unit = {}
  var hLink: (href: String, abs: String) -> Unit = { _, _ -> }
  var hPinch: (size: Int, end: Boolean) -> Unit = { _, _ -> }
  var hSel: (text: String, start: Int, end: Int, left: Float, top: Float, right: Float, bottom: Float) -> Unit = { _, _, _, _, _, _, _ -> }
  var hAnno: (id: String) -> Unit = {}
  var hLog: (msg: String) -> Unit = {}

  // Runs the handler on the main thread; a throwing handler is logged, not propagated.
  private fun post(what: String, f: () -> Unit) {
    main.post {
      try {
        f()
      } catch (e: Throwable) {
        CrashLog.error("bridge $what", e)
      }
    }
  }

  @JavascriptInterface fun onLink(href: String, abs: String) {
    post("link") { hLink(href, abs) }
  }
  // `tok` rides first but the bridge ignores it.
  @JavascriptInterface fun onState(tok: Int, page: Int, pages: Int, anchor: Int, len: Int) {
    post("state") { hState(page, pages, anchor, len) }
  }
  @JavascriptInterface fun onAnno(id: String) {
    post("anno") { hAnno(id) }
  }
  @JavascriptInterface fun onLog(m: String) {
    // Logged right away on the JS thread, so the message is kept even if the main thread is
    // stalled. The crash log keeps only the first 400 characters, while hLog gets the full text.
    Log.d("BookPager", m)
    CrashLog.log(m.take(400))
    post("log") { hLog(m) }
  }
  @JavascriptInterface fun onPinch(size: Int, end: Boolean) {
    post("pinch") { hPinch(size, end) }
  }
  @JavascriptInterface fun onSel(text: String, s: Int, e: Int, l: Float, t: Float, r: Float, b: Float) {
    post("sel") { hSel(text, s, e, l, t, r, b) }
  }
  @JavascriptInterface fun onEdge(dir: Int) {
    post("edge") { hEdge(dir) }
  }
  @JavascriptInterface fun onTap() {
    post("tap") { hTap() }
  }
}
