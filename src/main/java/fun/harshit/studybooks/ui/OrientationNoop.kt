/*
 * Disposable effect result whose dispose does nothing, leaving orientation unchanged.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.DisposableEffectResult

private class OrientationNoop : DisposableEffectResult { override fun dispose() {} }
