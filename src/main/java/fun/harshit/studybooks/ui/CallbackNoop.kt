/*
 * Disposable effect result whose dispose does nothing, leaving the callback unchanged.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.DisposableEffectResult

private class CallbackNoop : DisposableEffectResult { override fun dispose() {} }
