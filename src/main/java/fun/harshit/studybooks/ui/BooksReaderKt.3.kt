@file:JvmName("BooksReaderKt")

package `fun`.harshit.studybooks.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.BookThemes
import kotlin.math.roundToInt
import app.ui.Dimens
import app.ui.DsShapes as ReaderShapes
import app.ui.ThemeAccessors as ReaderTheme
import app.ui.Sizes
import app.ui.panel
import app.ui.ComponentsKt2.dsPressable as tappable

/**
 * Configures the host window for distraction-free reading: light system bars, screen-on,
 * immersive, brightness and orientation, plus volume-key page turning through [onKey].
 * The previous window state is restored on dispose.
 */
@Composable
fun ReaderWindow(
  visible: Boolean,
  orientation: Int,
  onKey: ((KeyEvent) -> Boolean)? = null,
) {
  val view = LocalView.current
  val context = LocalContext.current
  val prefs = BookPrefs

  val keepOn = prefs.keepOn
  DisposableEffect(keepOn) {
    // Keep the prior flag so dispose restores it rather than clearing a keep-on that something
    // else set.
    val keepScreenOn = view.keepScreenOn
    if (keepOn) {
      view.keepScreenOn = true
    }
    onDispose { view.keepScreenOn = keepScreenOn }
  }

  // Only a dialog host exposes its own window; elsewhere the window effects do nothing.
  val window: Window? = (view.parent as? DialogWindowProvider)?.window

  DisposableEffect(window, visible, orientation) {
    // With no dialog window there is nothing to change, but the effect must still return a dispose
    // handler.
    if (window == null) return@DisposableEffect onDispose {}
    val controller = WindowInsetsControllerCompat(window, view)
    // Capture the current bar appearance so dispose puts back exactly what was there.
    val lightStatus = controller.isAppearanceLightStatusBars
    val lightNav = controller.isAppearanceLightNavigationBars
    controller.isAppearanceLightStatusBars = visible
    controller.isAppearanceLightNavigationBars = visible
    onDispose {
      controller.isAppearanceLightStatusBars = lightStatus
      controller.isAppearanceLightNavigationBars = lightNav
    }
  }

  val immersive = prefs.immersive
  DisposableEffect(window, immersive) {
    if (window == null) return@DisposableEffect onDispose {}
    val controller = WindowInsetsControllerCompat(window, view)
    if (immersive) {
      controller.hide(WindowInsetsCompat.Type.systemBars())
      controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
    onDispose { controller.show(WindowInsetsCompat.Type.systemBars()) }
  }

  val brightness = prefs.brightness
  DisposableEffect(window, brightness) {
    if (window == null) return@DisposableEffect onDispose {}
    val attributes = window.attributes
    // 0 follows the system brightness, anything else is a percentage
    attributes.screenBrightness = if (brightness == 0) -1.0f else brightness / 100.0f
    // The attributes must be assigned back; changing the returned object alone does not update the
    // window.
    window.attributes = attributes
    onDispose {
      val restored = window.attributes
      // Dispose clears the override rather than restoring an earlier value.
      restored.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
      window.attributes = restored
    }
  }

  val orient = prefs.orient
  DisposableEffect(orient) {
    var base: Context? = context
    // LocalContext may be a wrapper around the activity, so walk baseContext until an Activity or
    // a non-wrapper turns up.
    while (base is ContextWrapper && base !is Activity) {
      base = base.baseContext
    }
    val activity = base as? Activity
    // Orient 0 leaves the orientation alone, 1 forces portrait, and any other value forces
    // landscape.
    if (activity != null && orient != 0) {
      val requestedOrientation = activity.requestedOrientation
      activity.requestedOrientation =
        if (orient == 1) ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
        else ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
      onDispose { activity.requestedOrientation = requestedOrientation }
    } else {
      onDispose {}
    }
  }

  // The installed callback reads the latest handler through this state, so a new lambda does not
  // reinstall the window callback.
  val currentOnKey = rememberUpdatedState(onKey)
  val volumeKeys = prefs.volumeKeys && onKey != null
  DisposableEffect(window, volumeKeys) {
    if (window != null && volumeKeys) {
      val callback = window.callback
      // Every other callback method is delegated to the previous callback unchanged.
      window.callback = object : Window.Callback by callback {
        override fun dispatchKeyEvent(event: KeyEvent): Boolean {
          val handler = currentOnKey.value
          // Only volume keys reach the handler, both down and up events; if it returns false the
          // key falls through, so the volume still changes.
          if (handler != null &&
            (event.keyCode == KeyEvent.KEYCODE_VOLUME_UP || event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) &&
            handler(event)
          ) {
            return true
          }
          return callback.dispatchKeyEvent(event)
        }
      }
      onDispose { window.callback = callback }
    } else {
      onDispose {}
    }
  }
}

/**
 * Text-selection toolbar anchored at content coordinates ([sel] rect times [scale]): centred
 * over the selection and clamped to [width], flipping below the selection when there isn't
 * room above [top]. Sized by measurement; it scrolls if the actions don't fit.
 */
@Composable
internal fun SelectionBar(
  sel: Sel,
  scale: Float,
  width: Float,
  top: Float,
  onHighlight: (Int) -> Unit,
  onNote: () -> Unit,
  onDefine: () -> Unit,
  onGoogle: () -> Unit,
  onTranslate: () -> Unit,
  onCopy: () -> Unit,
  onShare: () -> Unit,
) {
  // Both sizes are 0 until the first measurement, so the first placement is off and is corrected
  // on recomposition.
  var barWidth by remember { mutableIntStateOf(0) }
  var barHeight by remember { mutableIntStateOf(0) }
  val gap = Dimens.spaceS.value * scale
  // For example, l=100, r=200, scale 2 and barWidth 120 give 300 - 60 = 240. The upper bound is
  // floored at 0 for a bar wider than the content.
  val x = ((sel.l + sel.r) / 2.0f * scale - barWidth / 2.0f)
    .coerceIn(0.0f, (width * scale - barWidth).coerceAtLeast(0.0f))
  var y = sel.t * scale - barHeight - gap
  // No room above the selection: place the bar below it, clear of the handles.
  if (!(y >= top * scale)) {
    val below = sel.b * scale + gap
    // The handle height is added so the bar clears the selection handles drawn under the text.
    y = Dimens.handle.value * scale + below
  }
  Row(
    modifier = Modifier
      .offset { IntOffset(x.roundToInt(), y.roundToInt()) }
      .onSizeChanged {
        barWidth = it.width
        barHeight = it.height
      }
      .widthIn(max = width.dp)
      .panel(ReaderShapes.toolbar, true)
      .horizontalScroll(rememberScrollState())
      .padding(horizontal = Dimens.spaceM),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The index passed to onHighlight is the colour's position in BookThemes.highlight; the
    // description counts from 1.
    BookThemes.highlight.forEachIndexed { index, color ->
      Box(
        modifier = Modifier
          .size(Sizes.touch)
          .tappable({ onHighlight(index) }, shape = CircleShape)
          .semantics { contentDescription = "Highlight ${index + 1}" },
        contentAlignment = Alignment.Center,
      ) {
        Box(Modifier.size(Sizes.swatch).background(Color(color), CircleShape))
      }
    }
    listOf(
      "Note" to onNote,
      "Define" to onDefine,
      "Google" to onGoogle,
      "Translate" to onTranslate,
      "Copy" to onCopy,
      "Share" to onShare,
    ).forEach { (label, onClick) ->
      Box(
        modifier = Modifier
          .heightIn(min = Sizes.touch)
          .tappable(onClick, shape = ReaderTheme.tokens().shapes.small)
          .padding(horizontal = Dimens.spaceS),
        contentAlignment = Alignment.Center,
      ) {
        // Labels stay on one line; extra actions scroll horizontally instead of wrapping.
        Text(label, maxLines = 1, style = ReaderTheme.tokens().type.label)
      }
    }
  }
}
