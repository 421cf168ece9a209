/*
 * On disposal shuts down the given ReaderTts instance.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.DisposableEffectResult

internal class TtsShutdownEffect(private val tts: ReaderTts) : DisposableEffectResult {
    override fun dispose() { tts.shutdown() }
}
