/*
 * On disposal puts back the activity's requested orientation saved in prev, undoing any forced
 * orientation.
 */
package `fun`.harshit.studybooks.ui

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult

private class OrientationRestore(private val activity: Activity, private val prev: Int) : DisposableEffectResult {
    override fun dispose() { activity.requestedOrientation = prev }
}
