/*
 * Closes the PageSource when the effect is disposed, and does nothing if loading it failed.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.DisposableEffectResult

internal class SourceDisposer(private val res: Result<PageSource>) : DisposableEffectResult {
    override fun dispose() {
        res.getOrNull()?.close()
    }
}
