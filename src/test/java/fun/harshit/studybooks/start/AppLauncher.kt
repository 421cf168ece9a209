package `fun`.harshit.studybooks.start

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import org.json.JSONArray
import java.io.File

/**
 * The start, not a test (its name matches none of surefire's patterns): Start.main runs it through
 * JUnitCore. The stand-ins come up and the app is pointed at them; then MainActivity starts (with
 * the link in `start.link`, if any), and each step of `start.steps` (separated by `|`) runs in turn:
 * a text to tap, `back`, or `link:<uri>` for a link arriving while the app runs. The texts on screen
 * are printed after each step, and the last screen is written to `start.png`.
 * It plays the WebView's engine part that Robolectric lacks: page loads finish (onPageFinished), and
 * what the app handed a WebView (the page loaded, the scripts evaluated) is printed. Steps
 * `js:<method>(<JSON args>)` call the page's JS bridge as the engine would, `ret:<value>` answers the
 * last evaluated script, and `key:<KEYCODE>` presses a hardware key, and `wait:<text>` waits until the text shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = [AppLauncher.ScriptLog::class])
class AppLauncher {
  /** The WebView as Robolectric has it, keeping every script handed to it, not only the last. */
  @Implements(WebView::class)
  class ScriptLog : ShadowWebView() {
    val scripts = ArrayList<String>()
    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
      scripts.add(script)
      super.evaluateJavascript(script, callback)
    }
  }

  private fun webs(v: View): List<WebView> =
    if (v is WebView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { webs(v.getChildAt(it)) } else emptyList()

  private val finished = HashMap<WebView, Any?>()
  private val printed = HashMap<WebView, Int>()

  /** Finishes each WebView's new page load, then prints what was loaded and evaluated since last time. */
  private fun engine(root: View) {
    for (w in webs(root)) {
      val s = Shadow.extract<ScriptLog>(w)
      val load: Any? = s.lastLoadDataWithBaseURL?.takeIf { s.lastLoadedUrl == null } ?: s.lastLoadedUrl
      if (load != null && finished[w] !== load) {
        finished[w] = load
        val url = s.lastLoadedUrl ?: s.lastLoadDataWithBaseURL.baseUrl
        println("WEB loaded: " + (url ?: "data, no base: " + s.lastLoadDataWithBaseURL.data.take(80)))
        s.webViewClient.onPageFinished(w, url)
        ScreenDump.settle()
      }
      for (js in s.scripts.drop(printed[w] ?: 0)) println("WEB script: " + (if (js.length > 300) js.take(60) + " … " + js.takeLast(140) else js).replace('\n', ' '))
      printed[w] = s.scripts.size
    }
  }

  /** `onState(0,1,3,120,900)`: the bridge method of that name called with the JSON arguments. */
  private fun bridge(root: View, call: String) {
    val w = webs(root).first()
    val target = Shadow.extract<ScriptLog>(w).getJavascriptInterface("Android")
    val name = call.substringBefore('(')
    val args = JSONArray("[" + call.substringAfter('(').removeSuffix(")") + "]")
    val m = target.javaClass.methods.first { it.name == name && it.parameterCount == args.length() }
    m.invoke(target, *m.parameterTypes.mapIndexed { i, t ->
      when (t) {
        Int::class.java -> args.getInt(i); Float::class.java -> args.getDouble(i).toFloat()
        Boolean::class.java -> args.getBoolean(i); else -> args.getString(i)
      }
    }.toTypedArray())
  }

  @Test
  fun run() {
    val app = RuntimeEnvironment.getApplication()
    println("SERVER: " + StandIns.start().url())
    fun view(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, MainActivity::class.java)
    val link = System.getProperty("start.link").orEmpty()
    val main = if (link.isBlank()) Intent(app, MainActivity::class.java) else view(link)
    val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup()
    ScreenDump.settle()
    val root = activity.get().window.decorView
    engine(root)
    println("SCREEN: " + ScreenDump.texts().joinToString(" | "))
    for (step in System.getProperty("start.steps").orEmpty().split('|').map { it.trim() }.filter { it.isNotEmpty() }) {
      when {
        step == "back" -> activity.get().onBackPressedDispatcher.onBackPressed()
        step.startsWith("link:") -> activity.newIntent(view(step.removePrefix("link:")))
        step.startsWith("wait:") -> ScreenDump.await(step.removePrefix("wait:"))
        step.startsWith("js:") -> bridge(root, step.removePrefix("js:"))
        step.startsWith("ret:") -> Shadow.extract<ScriptLog>(webs(root).first()).lastEvaluatedJavascriptCallback?.onReceiveValue(step.removePrefix("ret:"))
        step.startsWith("key:") -> KeyEvent.keyCodeFromString("KEYCODE_" + step.removePrefix("key:")).let { k ->
          for (a in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.get().window.callback.dispatchKeyEvent(KeyEvent(a, k))
        }
        step.startsWith("touch:") -> ScreenDump.touch(activity.get().window.decorView, step.removePrefix("touch:"))
        else -> ScreenDump.tap(step)
      }
      ScreenDump.settle()
      engine(root)
      println("SCREEN after $step: " + ScreenDump.texts().joinToString(" | "))
    }
    val out = File(System.getProperty("start.png").orEmpty().ifBlank { "target/start.png" })
    ScreenDump.png(out)
    println("SCREENSHOT: ${out.absolutePath}")
  }
}
