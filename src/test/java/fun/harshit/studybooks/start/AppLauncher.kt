package `fun`.harshit.studybooks.start

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManagerGlobal
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowInfoTrackerDecorator
import androidx.window.layout.WindowLayoutInfo
import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.ShadowPdfRenderer
import `fun`.harshit.studybooks.StandIns
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.LauncherBooksProvider
import stubs.LauncherIsland
import stubs.LauncherThemeProvider
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers
import org.json.JSONArray
import kotlinx.serialization.json.jsonPrimitive
import org.json.JSONObject
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The start, not a test (its name matches none of surefire's patterns): Start.main runs it through
 * JUnitCore. The stand-ins come up and the app is pointed at them; then MainActivity starts (with
 * the link in `start.link`, if any), and each step of `start.steps` (separated by `|`) runs in turn:
 * a text to tap, `back` (the Back key, to the window on top), `link:<uri>` for a link arriving while the app runs,
 * `type:<label>=<text>` for text typed into the field under that label (`type:<text>`: the focused field, else the first),
 * `resume` for the activity paused and resumed, `share:<path>` for a file the launcher shares, or `pick:<path>` for the
 * document picker's answer (`pick:` cancels). The texts on screen are printed after each step, with what the app asked
 * the host to open, and the last screen is written to `start.png`. `start.signedIn=false` starts signed out, and
 * `start.server` points the app at a server stand-in run by hand instead of starting one.
 * It plays the WebView's engine part that Robolectric lacks: page loads finish (onPageFinished), and
 * what the app handed a WebView (the page loaded, the scripts evaluated) is printed. Steps
 * `js:<method>(<JSON args>)` call the page's JS bridge as the engine would, `ret:<value>` answers the
 * last evaluated script that awaits an answer, `nav:<url>` follows a link in the page, `scroll:<y>` scrolls it,
 * `offline` stops the server stand-in, `key:<KEYCODE>` presses a hardware key, `wait:<text>` waits
 * until the text shows, `touch:<frames>` plays a finger on the screen, and `tool:<name> <JSON args>` runs one
 * of the app's tools as another app does, through its provider.
 * It plays the job scheduler's part as well: `jobs` runs the work the app enqueued with WorkManager (in test mode,
 * with the app's configuration) as a device does once its delay has passed and its constraints hold, and what
 * the server stand-in received from the capture upload is printed whenever it changed.
 * It plays the speech engine's part too: the engine comes up, and what it is given to say is printed; a sound
 * file handed to a MediaPlayer plays out for the length its WAV header gives. And it plays the PDF renderer
 * ([ShadowPdfRenderer]: PDF pages drawn with PDFBox).
 * It plays the device's fold: `fold:<left>,<top>,<right>,<bottom>,<flat|half>` (px) lays one folding
 * feature on the window, `fold:` takes it away. And it plays the launcher's theme: `look:<name>,<light|dark>,<#AARRGGBB>`
 * is the look the launcher shares from then on (`look:` none); the app reads it when it resumes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = [AppLauncher.ScriptLog::class, ShadowPdfRenderer::class, ShadowPdfRenderer.Page::class])
class AppLauncher {
  /** The WebView as Robolectric has it, keeping every script handed to it, not only the last. */
  @Implements(WebView::class)
  class ScriptLog : ShadowWebView() {
    val scripts = ArrayList<String>()
    /** The callback of the last script that was handed one (the engine answers each in turn). */
    var lastCallback: ValueCallback<String>? = null
    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
      scripts.add(script)
      if (callback != null) lastCallback = callback
      super.evaluateJavascript(script, callback)
    }
    /** Each page load in turn, its URL or its data's base: Robolectric keeps only the last of each kind. */
    val loads = ArrayList<String>()
    @Implementation
    override fun loadUrl(url: String) { loads.add(url); super.loadUrl(url) }
    @Implementation
    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
      loads.add(baseUrl ?: ("data, no base: " + data.orEmpty().take(80)))
      super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }
  }

  /**
   * The device's fold, which Robolectric lacks: WindowInfoTracker, through its decorator, hands the app
   * this window layout, one folding feature (`<left>,<top>,<right>,<bottom>,<flat|half>` in px) or none ("").
   */
  object Fold : WindowInfoTrackerDecorator {
    private val layout = MutableStateFlow(WindowLayoutInfo(emptyList()))
    override fun decorate(tracker: WindowInfoTracker): WindowInfoTracker = object : WindowInfoTracker {
      override fun windowLayoutInfo(activity: Activity): Flow<WindowLayoutInfo> = layout
    }
    fun set(spec: String) {
      val v = spec.split(',')
      layout.value = WindowLayoutInfo(if (v.size < 5) emptyList() else listOf(object : FoldingFeature {
        override val bounds = Rect(v[0].toInt(), v[1].toInt(), v[2].toInt(), v[3].toInt())
        override val state = mapOf("flat" to FoldingFeature.State.FLAT, "half" to FoldingFeature.State.HALF_OPENED).getValue(v[4])
        // A hinge with a width hides what lies under it; a fold's crease hides nothing.
        override val occlusionType = if (bounds.isEmpty) FoldingFeature.OcclusionType.NONE else FoldingFeature.OcclusionType.FULL
        override val orientation = if (bounds.width() > bounds.height()) FoldingFeature.Orientation.HORIZONTAL else FoldingFeature.Orientation.VERTICAL
        override val isSeparating = state == FoldingFeature.State.HALF_OPENED || !bounds.isEmpty
      }))
    }
  }

  private fun webs(v: View): List<WebView> =
    if (v is WebView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { webs(v.getChildAt(it)) } else emptyList()

  /** The WebViews of every window (the activity's and a dialog's, as the web reader's). */
  private fun webs(): List<WebView> = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").flatMap { webs(it) }

  private val finished = HashMap<WebView, Int>()
  private val printed = HashMap<WebView, Int>()
  private val scrolled = HashMap<WebView, Int>()
  private val shown = HashMap<WebView, String?>()

  /** Finishes each WebView's new page load, then prints what was loaded and evaluated since last time. */
  private fun engine() {
    voice()
    for (w in webs()) {
      val s = Shadow.extract<ScriptLog>(w)
      if (s.loads.size > (finished[w] ?: 0)) {
        finished[w] = s.loads.size
        val url = s.loads.last()
        println("WEB loaded: $url")
        if (s.lastLoadedUrl == url) s.pushEntryToHistory(url)
        shown[w] = w.url
        s.webViewClient.onPageFinished(w, url)
        ScreenDump.settle()
      }
      // A page reached through the history (Back, Forward) or a link followed in the page (`nav:`).
      if (w.url != shown[w]) {
        shown[w] = w.url
        println("WEB went to: " + w.url)
        s.webViewClient.doUpdateVisitedHistory(w, w.url, false)
        s.webViewClient.onPageFinished(w, w.url)
        ScreenDump.settle()
      }
      for (js in s.scripts.drop(printed[w] ?: 0)) println("WEB script: " + (if (js.length > 300) js.take(60) + " … " + js.takeLast(140) else js).replace('\n', ' '))
      printed[w] = s.scripts.size
      if ((scrolled.put(w, w.scrollY) ?: 0) != w.scrollY) println("WEB scrolled: " + w.scrollY)
    }
  }

  private var shownWindow = ""

  /** What the app set on the activity's window (the reader's screen settings), printed when it changes. */
  private fun window(a: MainActivity) {
    fun on(v: View): Boolean = v.keepScreenOn || (v is ViewGroup && (0 until v.childCount).any { on(v.getChildAt(it)) })
    val bars = (a.window.insetsController!!.requestedVisibleTypes and (WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())) != 0
    val now = "keep screen on ${on(a.window.decorView)}, brightness ${a.window.attributes.screenBrightness}, " +
      "orientation ${a.requestedOrientation}, system bars ${if (bars) "shown" else "hidden"}"
    if (now != shownWindow) println("WINDOW: $now")
    shownWindow = now
  }

  private val spoken = HashMap<TextToSpeech, Int>()
  private val players = ArrayList<ShadowMediaPlayer>()

  /** The speech engine comes up (init succeeds) and prints what it said; a sound that plays runs out before going on. */
  private fun voice() {
    ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { t ->
      val s = Shadow.extract<ShadowTextToSpeech>(t)
      if (t !in spoken) { spoken[t] = 0; s.onInitListener.onInit(TextToSpeech.SUCCESS); ScreenDump.settle() }
      for (text in s.spokenTextList.drop(spoken[t]!!)) println("TTS spoke: $text")
      spoken[t] = s.spokenTextList.size
    }
    for (p in players.filter { it.state == ShadowMediaPlayer.State.STARTED }) {
      println("AUDIO playing: ${p.mediaInfo.duration} ms")
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(p.mediaInfo.duration.toLong()))
      ScreenDump.settle()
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
    StandIns.jobScheduler()
    // `start.server` points the app at a server stand-in run by hand (its data outlives this start); else one starts here.
    val given = System.getProperty("start.server").orEmpty().trimEnd('/')
    val signedIn = System.getProperty("start.signedIn") != "false"
    val server = if (given.isEmpty()) StandIns.start(signedIn) else null.also { StandIns.apps(signedIn, given) }
    val origin = server?.url() ?: given
    println("SERVER: $origin")
    // The sound device: a file's length is what its WAV header says (8 kHz mono 16-bit from the server).
    ShadowMediaPlayer.setMediaInfoProvider { ds ->
      val b = File(ReflectionHelpers.getField<String>(ds, "dataSource")).readBytes()
      ShadowMediaPlayer.MediaInfo(((b.size - 44) * 1000L / ByteBuffer.wrap(b, 28, 4).order(ByteOrder.LITTLE_ENDIAN).int).toInt(), 0)
    }
    ShadowMediaPlayer.setCreateListener { _, p -> players.add(p) }
    fun view(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, MainActivity::class.java)
    val link = System.getProperty("start.link").orEmpty()
    // What the launcher stand-in received of the app's island since the last look.
    fun island() { LauncherIsland.ops.forEach { println("LAUNCHER ISLAND: $it") }; LauncherIsland.ops.clear() }
    WindowInfoTracker.overrideDecorator(Fold)
    // The capture-sync events the server stand-in holds, counted by kind, when they changed since the last look.
    var received = 0
    fun events() {
      val all = server?.syncEvents()?.takeIf { it.size != received } ?: return
      received = all.size
      println("SERVER events: " + all.groupingBy { it["kind"]!!.jsonPrimitive.content }.eachCount().entries.joinToString { "${it.value} ${it.key}" })
    }
    val main = if (link.isBlank()) Intent(app, MainActivity::class.java) else view(link)
    val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup()
    ScreenDump.settle()
    val root = activity.get().window.decorView
    engine()
    window(activity.get())
    println("SCREEN: " + ScreenDump.texts().joinToString(" | "))
    for (step in System.getProperty("start.steps").orEmpty().split('|').map { it.trim() }.filter { it.isNotEmpty() }) {
      when {
        // Back goes to the top window, as on the device: a dialog or sheet on top takes it before the activity.
        step == "back" -> ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").last { it.isShown }.let { top ->
          for (a in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) top.dispatchKeyEvent(KeyEvent(a, KeyEvent.KEYCODE_BACK))
        }
        step == "offline" -> server?.stop() ?: println("OFFLINE: the server at $origin runs by hand; stop it there")
        // The activity paused and resumed, as when the person comes back to the app.
        step == "resume" -> activity.pause().resume()
        step.startsWith("share:") -> File(step.removePrefix("share:")).let { f ->
          // The launcher shares the file as a book of its own, titled after the file's name.
          val id = "launcher:" + f.nameWithoutExtension
          LauncherBooksProvider.share(id, f.extension.lowercase(), JSONObject().put("id", id).put("title", f.nameWithoutExtension).toString(), f)
        }
        step == "jobs" -> StandIns.runJobs().forEach { println("JOB ${it.tags.joinToString()}: ${it.state}") }
        step.startsWith("link:") -> activity.newIntent(view(step.removePrefix("link:")))
        step.startsWith("type:") -> step.removePrefix("type:").split('=', limit = 2).let { if (it.size == 2) ScreenDump.type(it[1], it[0]) else ScreenDump.type(it[0]) }
        step.startsWith("pick:") -> ScreenDump.pick(activity.get(), step.removePrefix("pick:").ifEmpty { null }?.let { File(it) })
        step.startsWith("tool:") -> {
          // Another app calling the tools provider: `tool:describe`, `tool:list` or `tool:<name> <json args>`.
          val (name, args) = step.removePrefix("tool:").split(' ', limit = 2).let { it[0] to it.getOrNull(1) }
          val method = if (name == "describe" || name == "list") name else "run"
          val out = app.contentResolver.call(Uri.parse("content://fun.harshit.studybooks.tools"), method, name, Bundle().apply { putString("args", args) })!!
          println("TOOL $name: " + (out.getString("text") ?: out.getString("json") ?: out.getStringArray("tools")!!.joinToString()))
          // The system hands a link that the tool opens to the running app (single top).
          shadowOf(app).nextStartedActivity?.let { activity.newIntent(it) }
        }
        step.startsWith("wait:") -> ScreenDump.await(step.removePrefix("wait:"))
        step.startsWith("js:") -> bridge(root, step.removePrefix("js:"))
        step.startsWith("ret:") -> Shadow.extract<ScriptLog>(webs(root).first()).lastCallback?.onReceiveValue(step.removePrefix("ret:"))
        step.startsWith("key:") -> KeyEvent.keyCodeFromString("KEYCODE_" + step.removePrefix("key:")).let { k ->
          for (a in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.get().window.callback.dispatchKeyEvent(KeyEvent(a, k))
        }
        // The engine following a link in the page, and the page scrolled by the reader's finger.
        step.startsWith("nav:") -> Shadow.extract<ScriptLog>(webs().last()).pushEntryToHistory(step.removePrefix("nav:"))
        step.startsWith("scroll:") -> webs().last().scrollTo(0, step.removePrefix("scroll:").toInt())
        step.startsWith("slide:") -> step.removePrefix("slide:").split('=').let { ScreenDump.slide(it[0], it[1].toFloat()) }
        step.startsWith("touch:") -> ScreenDump.touch(activity.get().window.decorView, step.removePrefix("touch:"))
        step.startsWith("fold:") -> Fold.set(step.removePrefix("fold:"))
        // The person changes the theme in the launcher: `look:<name>,<light|dark>,<#AARRGGBB>`, `look:` for none.
        step.startsWith("look:") -> step.removePrefix("look:").split(',').let { v ->
          if (v.size < 3) LauncherThemeProvider.look(null, true, 0) else LauncherThemeProvider.look(v[0], v[1] == "dark", android.graphics.Color.parseColor(v[2]))
        }
        // The WebView's renderer process dies, as the host may make it.
        step == "renderer-gone" -> webs(root).first().let { w -> Shadow.extract<ScriptLog>(w).webViewClient.onRenderProcessGone(w, null) }
        else -> ScreenDump.tap(step)
      }
      ScreenDump.settle()
      // What the app hands to other apps (the launcher, a share sheet): the intent, or the one a chooser offers.
      generateSequence { shadowOf(app).nextStartedActivity }.forEach { println("STARTED: " + (it.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) ?: it).toUri(0)) }
      engine()
      window(activity.get())
      println("SCREEN after $step: " + ScreenDump.texts().joinToString(" | "))
      island(); events()
    }
    shadowOf(Looper.getMainLooper()).idle(); island()
    val out = File(System.getProperty("start.png").orEmpty().ifBlank { "target/start.png" })
    ScreenDump.png(out)
    println("SCREENSHOT: ${out.absolutePath}")
  }
}
