package `fun`.harshit.studybooks

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/** Reads, taps and pictures what is on screen: every window's Compose root (activity, dialogs, sheets). */
object ScreenDump {
  // Frames come only as the clock moves (left running, Robolectric makes each frame at once, and a
  // popup such as a menu asks for one every frame, so the looper would never idle): each look first
  // lets a few frames pass.
  private fun windows(): List<View> {
    ShadowChoreographer.setPaused(true)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    return ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").filter { it.isShown && it.width > 0 }
  }

  private fun roots(): List<RootForTest> = windows().mapNotNull { find(it) }

  private fun find(v: View): RootForTest? =
    v as? RootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

  @OptIn(ExperimentalComposeUiApi::class)
  // Robolectric runs no view traversals here, so each look first measures and lays out every root
  // (lazy lists compose their items while they are measured).
  private fun nodes(merged: Boolean): List<SemanticsNode> =
    roots().onEach { it.measureAndLayoutForTest() }.flatMap { it.semanticsOwner.getAllSemanticsNodes(merged) }

  private fun SemanticsNode.words(): List<String> =
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

  /** The texts and icon descriptions on screen, in tree order. */
  fun texts(): List<String> = nodes(merged = false).flatMap { it.words() }

  /** The descriptions of the images on screen (a cover that loaded shows as one). */
  fun images(): List<String> = nodes(merged = false)
    .filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Image }
    .flatMap { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }

  /** Lets the app work until [text] is on screen; fails after [maxMs]. */
  fun await(text: String, maxMs: Long = 30_000) = waitFor("\"$text\"", maxMs) { text in texts() }

  /** Lets the app work until [ok] holds; fails after [maxMs]. */
  fun waitFor(what: String, maxMs: Long = 30_000, ok: () -> Boolean) {
    val end = System.currentTimeMillis() + maxMs
    while (!ok()) {
      check(System.currentTimeMillis() < end) { "$what did not show. On screen: ${texts()}" }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
      Thread.sleep(100)
    }
  }

  /** Scrolls the lists down, as far as they go, then back up, until [text] shows; true when it does. */
  fun scrollTo(text: String): Boolean {
    for (dy in listOf(600f, -600f)) for (i in 1..30) {
      if (text in texts()) return true
      val lists = nodes(merged = true).filter { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange)?.let { r -> if (dy > 0) r.value() < r.maxValue() else r.value() > 0f } == true }
      if (lists.isEmpty()) break
      lists.forEach { it.config[SemanticsActions.ScrollBy].action!!.invoke(0f, dy) }
      shadowOf(Looper.getMainLooper()).idle()
    }
    return text in texts()
  }

  /** Taps the clickable node that shows [text] (or carries it as its description; the last such, or the [first]), scrolling to it if need be. */
  fun tap(text: String, first: Boolean = false) {
    scrollTo(text)
    val node = nodes(merged = true).filter { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.words().any { it == text } }.let { if (first) it.firstOrNull() else it.lastOrNull() }
      ?: error("Nothing to tap shows \"$text\". On screen: ${texts()}")
    node.config[SemanticsActions.OnClick].action!!.invoke()
  }

  /** Moves the slider that follows the label [text] to [value], as a drag would end. */
  fun slide(text: String, value: Float) {
    scrollTo(text)
    val all = nodes(merged = true)
    val node = all.drop(all.indexOfFirst { n -> n.words().any { it == text } }).firstOrNull { it.config.getOrNull(SemanticsActions.SetProgress) != null }
      ?: error("No slider follows \"$text\". On screen: ${texts()}")
    node.config[SemanticsActions.SetProgress].action!!.invoke(value)
  }

  /**
   * Types [text] into a text field after what it holds, as a keyboard does with the cursor at the end
   * (its Clear empties it first): the field that shows [label], else the focused one, else the first
   * on screen, scrolling the lists back up to it.
   */
  fun type(text: String, label: String? = null) {
    fun fields() = nodes(merged = true).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
    fun field() = fields().let { all ->
      if (label != null) all.lastOrNull { n -> n.words().any { it == label } }
      else all.firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true } ?: all.firstOrNull()
    }
    repeat(30) {
      if (field() != null) return@repeat
      nodes(merged = true).filter { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.forEach { it.config[SemanticsActions.ScrollBy].action!!.invoke(0f, -600f) }
      shadowOf(Looper.getMainLooper()).idle()
    }
    val field = field() ?: error(if (label != null) "No text field shows \"$label\". On screen: ${texts()}" else "No text field on screen: ${texts()}")
    val held = field.config.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty()
    field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(held + text))
  }

  /** The first view of [type] in any window: a WebView, say, which draws no page here but keeps what it was handed. */
  fun <T : View> view(type: Class<T>): T? = windows().firstNotNullOfOrNull { first(it, type) }

  private fun <T : View> first(v: View, type: Class<T>): T? =
    if (type.isInstance(v)) type.cast(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { first(g.getChildAt(it), type) } }

  /** Answers the document picker that [activity] opened, as the host would: with [file], or cancelled when it is null. */
  fun pick(activity: Activity, file: File?) {
    val asked = shadowOf(activity).nextStartedActivityForResult ?: error("Nothing asks for a file")
    val answer = Intent().setData(file?.let { Uri.fromFile(it.absoluteFile) })
    shadowOf(activity).receiveResult(asked.intent, if (file == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, answer)
  }

  /** Lets the app work (main looper and its threads) until the screen stops changing, at most [maxMs]. */
  fun settle(maxMs: Long = 15_000) {
    val end = System.currentTimeMillis() + maxMs
    var last = emptyList<String>(); var still = 0
    while (System.currentTimeMillis() < end && still < 8) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
      Thread.sleep(100)
      val now = texts()
      if (now == last) still++ else { still = 0; last = now }
    }
  }

  /** Every window composited in z-order, as on the screen, written to [file] as a PNG. */
  fun png(file: File) {
    val all = windows()
    val base = all.first()
    val bmp = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    val loc = IntArray(2)
    for (v in all) {
      val lp = v.layoutParams as? WindowManager.LayoutParams
      if (v !== base && lp != null && lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0)
        canvas.drawColor(android.graphics.Color.argb((lp.dimAmount * 255).toInt(), 0, 0, 0))
      v.getLocationOnScreen(loc)
      if (v !== base && loc[0] == 0 && loc[1] == 0 && lp != null) { // Robolectric does not place dialogs: apply the gravity
        val r = Rect()
        Gravity.apply(lp.gravity, v.width, v.height, Rect(0, 0, base.width, base.height), r)
        loc[0] = r.left; loc[1] = r.top
      }
      canvas.save(); canvas.translate(loc[0].toFloat(), loc[1].toFloat()); v.draw(canvas); canvas.restore()
    }
    file.parentFile?.mkdirs()
    file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
  }

  /**
   * Plays a touch gesture on [root] as a finger would: frames split by `;`, each the pointers down in
   * it (`x,y` as shares of the view, split by `/`) or `-` for none, 40 ms apart; all lift at the end.
   * `0.9,0.5` taps the right edge, `0.5,0.5;-;0.5,0.5` double-taps, `0.4,0.5/0.6,0.5;0.2,0.5/0.8,0.5` pinches out.
   */
  fun touch(root: View, spec: String) {
    var prev = emptyList<Pair<Float, Float>>()
    var downAt = 0L
    for (frame in spec.split(';') + "-") {
      val cur = if (frame.trim() == "-") emptyList() else frame.split('/').map { p -> p.split(',').let { it[0].toFloat() * root.width to it[1].toFloat() * root.height } }
      val now = SystemClock.uptimeMillis()
      if (prev.isEmpty()) downAt = now
      fun send(action: Int, pts: List<Pair<Float, Float>>, index: Int = 0) {
        val props = Array(pts.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(pts.size) { MotionEvent.PointerCoords().apply { x = pts[it].first; y = pts[it].second; pressure = 1f; size = 1f } }
        val ev = MotionEvent.obtain(downAt, now, action or (index shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), pts.size, props, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
        root.dispatchTouchEvent(ev)
        ev.recycle()
      }
      if (prev.isNotEmpty() && cur.isNotEmpty()) send(MotionEvent.ACTION_MOVE, cur.take(prev.size) + prev.drop(cur.size))
      for (k in prev.size until cur.size) send(if (k == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_POINTER_DOWN, cur.take(k + 1), k)
      for (k in prev.size - 1 downTo cur.size) send(if (k == 0) MotionEvent.ACTION_UP else MotionEvent.ACTION_POINTER_UP, (cur + prev.drop(cur.size)).take(k + 1), k)
      prev = cur
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
    }
  }
}
