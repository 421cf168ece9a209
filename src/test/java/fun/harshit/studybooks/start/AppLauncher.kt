package `fun`.harshit.studybooks.start

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.LauncherIsland
import java.io.File

/**
 * The start, not a test (its name matches none of surefire's patterns): Start.main runs it through
 * JUnitCore. The stand-ins come up and the app is pointed at them; then MainActivity starts (with
 * the link in `start.link`, if any), and each step of `start.steps` (separated by `|`) runs in turn:
 * a text to tap, `back`, `link:<uri>` for a link arriving while the app runs, `type:<text>` for text
 * typed into the field on screen, or `pick:<path>` for the document picker's answer (`pick:` cancels). The texts on screen
 * are printed after each step, with what the app asked the host to open, and the last screen is written to `start.png`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppLauncher {
  @Test
  fun run() {
    val app = RuntimeEnvironment.getApplication()
    println("SERVER: " + StandIns.start().url())
    fun view(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, MainActivity::class.java)
    val link = System.getProperty("start.link").orEmpty()
    // What the launcher stand-in received of the app's island since the last look.
    fun island() { LauncherIsland.ops.forEach { println("LAUNCHER ISLAND: $it") }; LauncherIsland.ops.clear() }
    val main = if (link.isBlank()) Intent(app, MainActivity::class.java) else view(link)
    val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup()
    ScreenDump.settle()
    println("SCREEN: " + ScreenDump.texts().joinToString(" | "))
    for (step in System.getProperty("start.steps").orEmpty().split('|').map { it.trim() }.filter { it.isNotEmpty() }) {
      when {
        step == "back" -> activity.get().onBackPressedDispatcher.onBackPressed()
        step.startsWith("link:") -> activity.newIntent(view(step.removePrefix("link:")))
        step.startsWith("type:") -> ScreenDump.type(step.removePrefix("type:"))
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
        else -> ScreenDump.tap(step)
      }
      ScreenDump.settle()
      // What the app hands to other apps (the launcher, a share sheet): the intent, or the one a chooser offers.
      generateSequence { shadowOf(app).nextStartedActivity }.forEach { println("STARTED: " + (it.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) ?: it).toUri(0)) }
      println("SCREEN after $step: " + ScreenDump.texts().joinToString(" | "))
      island()
    }
    shadowOf(Looper.getMainLooper()).idle(); island()
    val out = File(System.getProperty("start.png").orEmpty().ifBlank { "target/start.png" })
    ScreenDump.png(out)
    println("SCREENSHOT: ${out.absolutePath}")
  }
}
