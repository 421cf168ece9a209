/*
 * With no server set up, GitaPane falls back on its sample verses. Tapping chapter 1 opens its
 * first verse, Next moves to verse 2 and saves the position under bk_gita, and back steps lead
 * first to the chapter list and then out of the pane. The onBack lambda counts its calls, so the
 * test can tell the back step that stays inside the pane from the one that leaves it.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import `fun`.harshit.studybooks.BooksEnv
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Gita pane with no server answering: the samples stand in for the verses. */
@RunWith(RobolectricTestRunner::class)
class GitaPaneTest {
  @get:Rule
  val composeRule = createComposeRule()

  private fun waitForText(text: String) = composeRule.waitUntil(10_000) {
    composeRule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
  }

  @Test
  fun chapterOpensOnItsFirstVerseNextSavesThePositionAndBackLeaves() {
    // Counts calls to onBack, the only way out of the pane.
    var backs = 0
    composeRule.setContent {
      app.ui.ProvideDsTheme(null) { app.ui.AppSurface(null, 0f) { GitaPane(onBack = { backs++ }) } }
    }
    composeRule.onNodeWithText("1. Arjuna Vishada Yoga").performClick()
    // Waits for the first verse's text, showing that the chapter opened on verse 1.
    waitForText("धर्मक्षेत्रे कुरुक्षेत्रे")
    composeRule.onNodeWithText("Dhritarashtra asks", substring = true).assertExists()
    composeRule.onNodeWithText("Next").performScrollTo().performClick()
    composeRule.onNodeWithText("Chapter 1 · Verse 2").assertExists()
    waitForText("Chapter 1, verse 2.")
    // The position is saved as "chapter:verse" right after Next.
    assertEquals("1:2", BooksEnv.kvGet("bk_gita"))
    // Back from a verse returns to the chapter list; back from the list leaves the pane.
    composeRule.onNodeWithText("Chapters").performClick()
    composeRule.onNodeWithText("Library").performClick()
    // Only one call to onBack, so tapping "Chapters" stayed inside the pane.
    assertEquals(1, backs)
  }
}
