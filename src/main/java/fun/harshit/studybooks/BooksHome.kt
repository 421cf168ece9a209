/*
 * Hosts the Books tab and switches it between the browse view and a settings panel with one
 * saveable flag. On first composition it starts separate effects that resolve a token off the main
 * thread and then sync, pull books shared through LauncherShare and sync again if any arrived, and
 * watch the open and screen requests that BooksLinks sets in BooksRepo. Any such request clears
 * the flag, so the linked destination is visible. The system back gesture and the settings
 * screen's close callback clear the same flag.
 */
package `fun`.harshit.studybooks

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.ui.appColors
import `fun`.harshit.studybooks.data.BookSync
import `fun`.harshit.studybooks.data.BooksRepo
import `fun`.harshit.studybooks.data.LauncherShare
import `fun`.harshit.studybooks.ui.BooksTab
import `fun`.harshit.studybooks.ui.SettingsScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Books' whole tab. A `mutableStateOf` settings panel switches between exactly two states
 * (browse / settings).
 */
@Composable
fun BooksHome() {
    // rememberSaveable keeps the flag across activity recreation, so a rotation leaves the
    // settings panel open.
    var showSettings by rememberSaveable { mutableStateOf(false) }

    // Resolve the token off the main thread, then sync.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { BooksEnv.resolveToken() }
        // This runs only after the token call returns, because the sync follows it in the same
        // coroutine.
        BookSync.syncSoon(force = false)
    }

    // Pull any books shared through LauncherShare, then re-sync so they show up.
    LaunchedEffect(Unit) {
        val pulled = withContext(Dispatchers.IO) {
            // A failed pull counts as zero, so an error is swallowed and causes no extra sync.
            runCatching { LauncherShare.pull() }.getOrDefault(0)
        }
        // The second sync happens only when at least one book arrived; a result of 0 leaves the
        // first sync alone.
        if (pulled > 0) BookSync.syncSoon(force = false)
    }

    // An external `studybooks://` link opening a book drops out of the Settings panel so the
    // book isn't stranded behind it.
    LaunchedEffect(Unit) {
        // This collects for as long as the composable stays in composition; null requests leave
        // the panel as it is.
        BooksRepo.openRequest.collect { if (it != null) showSettings = false }
    }

    // A `studybooks://gita` / `…://library` link lands on a main-screen destination — again drop
    // out of Settings.
    LaunchedEffect(Unit) {
        BooksRepo.screenRequest.collect { if (it != null) showSettings = false }
    }

    // The system back gesture closes Settings first.
    BackHandler(enabled = showSettings) { showSettings = false }

    // Background tone for surface level 0 of the app palette.
    val dark = appColors().isDark
    // The level is always 0 here, so the first branch is taken and the background is
    // appColors().background.
    val level = 0.coerceIn(0, 2)
    val background = when (level) {
        0 -> appColors().background
        1 -> if (!dark) appColors().background else appColors().surface
        else -> if (dark) appColors().surfaceRaised else appColors().surface
    }

    Box(
        Modifier.fillMaxSize()
            .background(background)
            .windowInsetsPadding(WindowInsets.safeDrawing)
    ) {
        // SettingsScreen closes itself through the lambda, and BooksTab opens it through
        // onOpenSettings.
        if (showSettings) SettingsScreen({ showSettings = false }, Modifier.fillMaxSize())
        else BooksTab(onOpenSettings = { showSettings = true })
    }
}
