package `fun`.harshit.studybooks.start

import android.content.Intent
import android.net.Uri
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
import java.io.File

/**
 * The start, not a test (its name matches none of surefire's patterns): Start.main runs it through
 * JUnitCore. The stand-ins come up and the app is pointed at them; then MainActivity starts (with
 * the link in `start.link`, if any), and each step of `start.steps` (separated by `|`) runs in turn:
 * a text to tap, `back`, or `link:<uri>` for a link arriving while the app runs. The texts on screen
 * are printed after each step, and the last screen is written to `start.png`.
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
    val main = if (link.isBlank()) Intent(app, MainActivity::class.java) else view(link)
    val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup()
    ScreenDump.settle()
    println("SCREEN: " + ScreenDump.texts().joinToString(" | "))
    for (step in System.getProperty("start.steps").orEmpty().split('|').map { it.trim() }.filter { it.isNotEmpty() }) {
      when {
        step == "back" -> activity.get().onBackPressedDispatcher.onBackPressed()
        step.startsWith("link:") -> activity.newIntent(view(step.removePrefix("link:")))
        step.startsWith("touch:") -> ScreenDump.touch(activity.get().window.decorView, step.removePrefix("touch:"))
        else -> ScreenDump.tap(step)
      }
      ScreenDump.settle()
      println("SCREEN after $step: " + ScreenDump.texts().joinToString(" | "))
    }
    val out = File(System.getProperty("start.png").orEmpty().ifBlank { "target/start.png" })
    ScreenDump.png(out)
    println("SCREENSHOT: ${out.absolutePath}")
  }
}
