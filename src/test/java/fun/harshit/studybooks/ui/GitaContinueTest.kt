/*
 * Opens GitaPane inside the app theme with a saved position of 2:13 and a server address that
 * cannot answer, so the first verse load fails and the pane offers a retry. Pointing books_server
 * at the stub server before tapping Try again lets the verse load. The test then steps one verse
 * up and one down, and checks that Previous from the first verse of chapter 2 crosses back to
 * chapter 1's last verse. waitForText polls for up to 10 s because verse loading is asynchronous.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.StandIns
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Gita pane against the server: a saved verse, the stepper, Previous across chapters, and a retry. */
@RunWith(RobolectricTestRunner::class)
class GitaContinueTest {
  @get:Rule
  val composeRule = createComposeRule()

  private fun waitForText(text: String) = composeRule.waitUntil(10_000) {
    composeRule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
  }

  @Test
  fun continueReopensTheSavedVerseStepsCrossesBackAndRetries() {
    val server = StandIns.start()
    BooksEnv.kvPut("books_mock", "0")
    // The position is stored as "chapter:verse", which the pane shows as "Continue at 2.13".
    BooksEnv.kvPut("bk_gita", "2:13")
    // Loopback port 1 is expected to refuse the connection, which leads to the error text awaited
    // next.
    BooksEnv.kvPut("books_server", "http://127.0.0.1:1")
    composeRule.setContent {
      app.ui.ProvideDsTheme(null) { app.ui.AppSurface(null, 0f) { GitaPane(onBack = {}) } }
    }
    composeRule.onNodeWithText("Continue at 2.13").performClick()
    waitForText("This verse did not load")
    // The address changes before the retry, so Try again fetches from the stub server.
    BooksEnv.kvPut("books_server", server.url())
    composeRule.onNodeWithText("Try again").performClick()
    waitForText("dehino")
    composeRule.onNodeWithText("Chapter 2 · Verse 13").assertExists()

    composeRule.onNodeWithContentDescription("Increase Verse").performScrollTo().performClick()
    composeRule.onNodeWithText("Chapter 2 · Verse 14").assertExists()
    composeRule.onNodeWithContentDescription("Decrease Verse").performClick()
    composeRule.onNodeWithText("Chapter 2 · Verse 13").assertExists()
    composeRule.onNodeWithText("Chapters").performClick()
    // GITA is indexed from zero, so GITA[1] is the chapter labelled "2.".
    composeRule.onNodeWithText("2. ${GITA[1].name}").performScrollTo().performClick()
    // Opening a chapter lands on its verse 1, so Previous leaves chapter 2 for chapter 1's last
    // verse, 47.
    composeRule.onNodeWithText("Previous").performScrollTo().performClick()
    composeRule.onNodeWithText("Chapter 1 · Verse 47").assertExists()
  }
}
