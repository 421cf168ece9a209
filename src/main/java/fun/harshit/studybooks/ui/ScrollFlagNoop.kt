/*
 * Disposable effect result whose dispose does nothing, leaving every setting unchanged.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.DisposableEffectResult

private class ScrollFlagNoop : DisposableEffectResult { override fun dispose() {} }
