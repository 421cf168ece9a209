/*
 * Checks that the confirm dialog calls back once per button in both skins. A helper renders the
 * dialog with counting callbacks, taps Cancel and then the confirm button, and records the counts
 * after each tap. Each test checks that the skin set through ThemeHolder.use is the one
 * ClaritySkin reports.
 */
package app.ui

import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createComposeRule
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
class ConfirmDialogTest {
  @get:Rule
  val rule = createComposeRule()

  /** Opens the dialog in a skin, taps Cancel, then Delete; returns (confirms, dismissals) after each tap. */
  private fun tapThrough(skin: ThemeSpec): List<Pair<Int, Int>> {
    ThemeHolder.use(skin)
    var confirmed = 0
    var dismissed = 0
    rule.setContent {
      ProvideDsTheme {
        ConfirmDialog("Delete this book?", { dismissed++ }, "Delete", { confirmed++ }, message = "It is removed from this phone.", isDanger = true)
      }
    }
    rule.onNode(isDialog()).assertExists()
    rule.onNodeWithText("It is removed from this phone.", useUnmergedTree = true).assertExists()
    // useUnmergedTree finds the button labels as their own nodes inside the dialog's merged
    // buttons.
    rule.onNodeWithText("Cancel", useUnmergedTree = true).performClick()
    rule.waitForIdle()
    // The expected pair after Cancel is (0, 1): dismiss ran and confirm did not. Delete then adds
    // only a confirm.
    val afterCancel = confirmed to dismissed
    rule.onNodeWithText("Delete", useUnmergedTree = true).performClick()
    rule.waitForIdle()
    return listOf(afterCancel, confirmed to dismissed)
  }

  @Test
  fun defaultSkinConfirmCallsBackAndCancelDoesNot() {
    assertEquals(listOf(0 to 1, 1 to 1), tapThrough(ThemeSpec.Default))
    assertEquals(false, ClaritySkin.isClarityTheme())
  }

  @Test
  fun claritySkinConfirmCallsBackAndCancelDoesNot() {
    assertEquals(listOf(0 to 1, 1 to 1), tapThrough(ThemeSpec.Clarity))
    assertEquals(true, ClaritySkin.isClarityTheme())
  }
}
