/*
 * Disposable effect result whose dispose does nothing, leaving brightness unchanged.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.DisposableEffectResult

private class BrightnessNoop : DisposableEffectResult { override fun dispose() {} }
