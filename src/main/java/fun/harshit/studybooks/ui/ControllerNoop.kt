/*
 * Disposable effect result whose dispose does nothing, leaving everything unchanged.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.DisposableEffectResult

private class ControllerNoop : DisposableEffectResult { override fun dispose() {} }
