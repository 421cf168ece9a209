package `fun`.harshit.studybooks.ui

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.ui.AppSurface
import app.ui.ProvideDsTheme
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.data.BookPrefs
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
  @get:Rule
  val rule = createComposeRule()

  @Test
  fun settingsAreSavedAndBackLeaves() {
    var backs = 0
    rule.setContent { ProvideDsTheme(null) { AppSurface(null, 0f) { SettingsScreen(onBack = { backs++ }) } } }
    // "Never" turns sample data off for the catalogue; "Free only" flips the library filter.
    rule.onNodeWithText("Never").performScrollTo().performClick()
    assertEquals("0", BooksEnv.kvGet("books_mock"))
    val free = BookPrefs.freeOnly
    rule.onNodeWithText("Free only").performScrollTo().performClick()
    assertEquals(!free, BookPrefs.freeOnly)
    rule.onNodeWithText("Books").performClick()
    assertEquals(1, backs)
  }
}
