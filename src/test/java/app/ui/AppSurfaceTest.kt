package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppSurfaceTest {
  @get:Rule
  val rule = createComposeRule()

  @Test
  fun toastSinkShowsInTheSurfaceSnackbarAndControlsReportWhatIsTapped() {
    ThemeHolder.use(ThemeSpec.Default)
    var sink: ToastSink? = null
    var picked = -1
    var steps = 0
    rule.setContent {
      ProvideDsTheme {
        AppSurface(null, 0f) {
          sink = LocalToastSink.current
          Column {
            ItemList(listOf("a", "b", "c", "d", "e", "f", "g"), 0, { picked = it })
            Stepper("Size", "12", { steps-- }, { steps++ }, Modifier, false, true)
          }
        }
      }
    }
    // All seven segments are there, and the last one reports its own index.
    rule.onNodeWithText("g").performClick()
    assertEquals(6, picked)
    // Decrease is disabled at the lower bound; increase still steps.
    rule.onNodeWithContentDescription("Decrease Size").performClick()
    rule.onNodeWithContentDescription("Increase Size").performClick()
    assertEquals(1, steps)
    // The sink the surface provides is its snackbar, not the fallback Toast.
    assertEquals(SnackbarToastSink::class.java, sink!!.javaClass)
    rule.runOnIdle { sink!!.show("Link copied", null, null) }
    rule.onNodeWithText("Link copied").assertExists()
  }
}
