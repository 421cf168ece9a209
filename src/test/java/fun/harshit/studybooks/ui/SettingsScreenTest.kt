/*
 * Tests the Settings screen and the readers' sheet drawn in a bare ComponentActivity through show,
 * which wraps the content in ProvideDsTheme and AppSurface. Nodes are reached three ways: by their
 * click action (tap), by a real click on a content description (tapIcon), or by setting a slider's
 * progress (slide). The results are then read back from BookPrefs, SyncEngine and the stored keys
 * through BooksEnv.kvGet. Tests that need the server, the sign-in app or the launcher call
 * StandIns.start first, and those that need a token call BooksEnv.resolveToken before the screen
 * is shown.
 */
package `fun`.harshit.studybooks.ui

import android.content.Intent
import android.content.pm.Signature
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.activity.ComponentActivity
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.Lifecycle
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsActions
import app.ui.AppSurface
import app.ui.ClaritySkin
import app.ui.ProvideDsTheme
import app.ui.appColors
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.StandIns
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.CrashLog
import `fun`.harshit.studybooks.sync.SyncEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.LauncherThemeProvider

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
  @get:Rule
  val rule = createAndroidComposeRule<ComponentActivity>()

  private fun show(content: @Composable () -> Unit) = rule.setContent { ProvideDsTheme(null) { AppSurface(null, 0f) { content() } } }
  // Taps through the node's click action, as the start does (touches land by geometry, which chips in a Frame blur here).
  private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
  private fun tapIcon(description: String) = rule.onNodeWithContentDescription(description).performScrollTo().performClick()
  /**
   * Takes the nth node that has a SetProgress action, in the order the semantics tree gives them,
   * so slide(0, …) and slide(1, …) below are the first and second such sliders; the lambda calls
   * that action with the target value.
   */
  private fun slide(nth: Int, to: Float) = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[nth]
    .performScrollTo().performSemanticsAction(SemanticsActions.SetProgress) { it(to) }

  @Test
  fun settingsAreSavedAndBackLeaves() {
    var backs = 0
    show { SettingsScreen(onBack = { backs++ }) }
    // "Never" turns sample data off for the catalogue; "Free only" flips the library filter.
    rule.onNodeWithText("Never").performScrollTo().performClick()
    assertEquals("0", BooksEnv.kvGet("books_mock"))
    // The filter's value is read before the click because the test only knows that the click flips
    // it, not where it starts.
    val free = BookPrefs.freeOnly
    rule.onNodeWithText("Free only").performScrollTo().performClick()
    assertEquals(!free, BookPrefs.freeOnly)
    rule.onNodeWithText("Books").performClick()
    assertEquals(1, backs)
  }

  /** Each reader preference in Settings, from its default: BookPrefs takes it and its key keeps it. */
  @Test
  fun everyReaderPreferenceIsTakenAndKept() {
    show { SettingsScreen(onBack = {}) }
    tap("Sepia"); tap("Mono"); tapIcon("Increase Text size"); slide(0, 20f); tapIcon("Increase Margins")
    tap("Justify"); tap("Drop caps"); tap("Two-page"); tap("Page-turn animation"); tap("Volume keys turn pages")
    tap("Landscape"); tap("System brightness"); slide(1, 30f); tap("Full screen"); tap("Keep the screen on")
    tap("Invert PDF pages in dark themes")
    // Lets the recompositions from the taps finish before BookPrefs is read.
    rule.waitForIdle()
    assertEquals(
      listOf(1, 2, 19, 20, 28, 1, true, 2, false, true, 2, 30, true, false, false),
      with(BookPrefs) { listOf(theme, font, size, spacing, margin, align, dropCap, spread, anim, volumeKeys, orient, brightness, immersive, keepOn, invertPdf) },
    )
    val keys = "bk_themeN bk_font bk_size bk_spacing bk_marginN bk_align bk_dropcap bk_spread bk_anim bk_vol bk_orient bk_bright bk_immersive bk_keepon bk_pdfinv"
    // The keys line up with the list above. Booleans are stored as "1" and "0", so dropCap true
    // gives "1" and anim false gives "0". orEmpty turns a missing key into an empty field, which
    // fails the match.
    assertEquals("1 2 19 20 28 1 1 2 0 1 2 30 1 0 0", keys.split(" ").joinToString(" ") { BooksEnv.kvGet(it).orEmpty() })
  }

  /** The readers' sheet: the paged reader's has the text group, the PDF's the invert switch
   * (the paged and comic readers' own sheets are checked in ReaderPrefsTest). */
  @Test
  fun readerSheetsShowTheGroupsOfTheirReader() {
    // Compose state, so setting it below switches the sheet to another reader's without setting
    // the content a second time.
    val active = mutableIntStateOf(0)
    show { Column(Modifier.verticalScroll(rememberScrollState())) { ReaderSettings(active.intValue) } }
    rule.onNodeWithText("Text size").assertExists()
    rule.onNodeWithText("Orientation").assertExists()
    active.intValue = 1
    rule.onNodeWithText("Invert PDF pages in dark themes").assertExists()
    // After the switch to 1, no node with that text may be left at all, not just none on screen.
    assertTrue(rule.onAllNodesWithText("Text size").fetchSemanticsNodes().isEmpty())
  }

  @Test
  fun readAloudTakesEngineVoiceAndSpeed() {
    show { SettingsScreen(onBack = {}) }
    tap("Google")
    assertEquals(1 to "1", BookPrefs.voiceEngine to BooksEnv.kvGet("bk_voice_engine"))
    rule.onNode(hasSetTextAction() and hasText("Voice name (optional)")).performScrollTo().performTextInput("en-in-x-ene-local")
    tapIcon("Increase Speed"); tapIcon("Increase Speed")
    rule.onNodeWithText("20 %").assertExists()
    tap("Natural") // the server voice
    assertTrue(BookPrefs.neural)
    // After Natural, bk_voice_engine reads "0" where Google had set "1", while the typed voice
    // name and the speed of 20 are kept.
    assertEquals(listOf("0", "en-in-x-ene-local", "20"), listOf("bk_voice_engine", "bk_voice_name", "bk_ttsr").map { BooksEnv.kvGet(it) })
  }

  @Test
  fun syncNowSyncsWithTheServerAndShowsIt() {
    StandIns.start()
    BooksEnv.resolveToken()
    show { SettingsScreen(onBack = {}) }
    // performScrollTo throws when no node has the text, so this checks the label shown before any
    // sync.
    rule.onNodeWithText("Not synced yet").performScrollTo()
    tap("Sync now")
    // The result is not there right after the tap, so the label is polled for up to 10 000 ms.
    rule.waitUntil(10_000) { rule.onAllNodesWithText("Synced just now").fetchSemanticsNodes().isNotEmpty() }
  }

  @Test
  fun allDataToMyServerTurnsOffAndOnAndResends() {
    show { SettingsScreen(onBack = {}) }
    tap("Send data to my server")
    rule.onNodeWithText("Off. Nothing is sent.").assertExists()
    assertFalse(SyncEngine.enabled)
    tap("Send data to my server")
    assertTrue(SyncEngine.enabled)
    tap("Resend all data")
    rule.onNodeWithText("sending existing data", substring = true).assertExists()
  }

  /** This app's rows: the shared token and where it came from, the version, and the launcher opened. */
  @Test
  fun tokenVersionAndTheLauncherApp() {
    StandIns.start()
    // The token provider of an app not signed with the suite's key is not taken.
    val signIn = shadowOf(RuntimeEnvironment.getApplication().packageManager).getInternalMutablePackageInfo(StandIns.SIGN_IN)
    signIn.signatures = arrayOf(Signature("0123"))
    BooksEnv.resolveToken()
    assertNull(BooksEnv.token)
    // With the suite key back, resolveToken is expected to take the shared token, whose source the
    // row below names.
    signIn.signatures = StandIns.SUITE_KEY
    BooksEnv.resolveToken()
    show { SettingsScreen(onBack = {}) }
    rule.onNodeWithText("Shared (com.example.leetcodecompanion)").performScrollTo()
    rule.onNodeWithText("0.4.0").assertExists()
    tap("Open Keel")
    // The shadow application records the activity the launcher row started; its component must
    // belong to the launcher package.
    assertEquals(StandIns.LAUNCHER, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.packageName)
  }

  /** The look follows the launcher's, read again on each resume; none shared is the Default skin. */
  @Test
  fun theLookFollowsTheLauncher() {
    StandIns.start()
    show { SettingsScreen(onBack = {}) }
    // Moving to STARTED pauses the activity and moving back to RESUMED resumes it, which is when
    // the look is read again. shows passes only if both texts exist, since performScrollTo throws
    // for a missing node.
    fun resume() { rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED); rule.waitForIdle() }
    fun shows(look: String, theme: String) = listOf(look, theme).forEach { rule.onNodeWithText(it).performScrollTo() }
    shows("Default (dark)", "Default")
    LauncherThemeProvider.look("clarity", false, 0xFF0EA5E9.toInt())
    resume()
    shows("Clarity (light)", "From Keel")
    // The accent the launcher shared, 0xFF0EA5E9, becomes the app's accent colour as well as the
    // skin.
    assertEquals(Color(0xFF0EA5E9), appColors().accent)
    assertTrue(ClaritySkin.isClarityTheme())
    LauncherThemeProvider.look("default", true, 0xFF8B7CF6.toInt())
    resume()
    shows("Default (dark)", "From Keel")
    // A null look stands for none shared: both rows go back to Default, unlike the "default" look
    // above, whose theme row still names the launcher.
    LauncherThemeProvider.look(null, true, 0)
    resume()
    shows("Default (dark)", "Default")
  }

  @Test
  fun problemReportIsShownAndShared() {
    // The error is recorded before the screen is drawn, so the screen opens with the
    // recorded-error row.
    CrashLog.error("Book hung", IllegalStateException("page 12"))
    show { SettingsScreen(onBack = {}) }
    rule.onNodeWithText("A crash or error was recorded", substring = true).performScrollTo()
    tap("View report")
    rule.onNodeWithText("Book hung", substring = true).assertExists()
    rule.onNodeWithText("Close").performClick()
    // The note field is taken as the last node that accepts text, since no label is matched for
    // it.
    rule.onAllNodes(hasSetTextAction()).onLast().performScrollTo().performTextInput("It froze on page 12.")
    tap("Share report")
    val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    // Share report starts a chooser, and the shared text is the EXTRA_TEXT of the Intent it wraps
    // as EXTRA_INTENT.
    val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    assertTrue(shared, "It froze on page 12." in shared && "Book hung" in shared)
  }
}
