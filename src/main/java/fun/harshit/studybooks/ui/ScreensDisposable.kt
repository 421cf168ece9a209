package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.DisposableEffectResult
import `fun`.harshit.studybooks.data.BooksRepo

/** Decrements the repository's screen count on dispose. */
class ScreensDisposable : DisposableEffectResult {
    override fun dispose() {
        // Undoes one increment each time the effect leaves composition.
        BooksRepo.screens.decrementAndGet()
    }
}
