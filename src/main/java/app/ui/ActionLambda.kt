/*
 * A function object whose kind, fixed at construction, picks one of several behaviors for its
 * argument. Target and extra hold the values that behavior needs. Each branch casts p1, target and
 * extra to the types it expects, so a mismatched pairing throws ClassCastException. Callers must
 * build it with the kind that matches the values they pass.
 */
package app.ui

import android.content.Context
import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.lifecycle.LifecycleOwner
import `fun`.harshit.studybooks.data.BookDocs
import `fun`.harshit.studybooks.data.ChapterSrc
import `fun`.harshit.studybooks.data.ReaderDoc

class ActionLambda(
    val target: Any?,
    val kind: Int,
    val extra: Any?,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val scope = p1 as DrawScope
                // Half the shorter side makes the corners fully round: a 40x24 scope gives radius
                // 12, a pill with semicircular ends. The fill is drawn first and the border stroke
                // on top of it.
                val radius = scope.size.minDimension / 2f
                val cornerRadius = CornerRadius(radius, radius)
                scope.drawRoundRect(
                    color = (target as State<Color>).value,
                    cornerRadius = cornerRadius,
                )
                scope.drawRoundRect(
                    color = (extra as State<Color>).value,
                    cornerRadius = cornerRadius,
                    style = Stroke(width = with(scope) { BorderWidth.toPx() }),
                )
                return Unit
            }

            1 -> {
                val toggled = p1 as Boolean
                if (ComponentsKt2.isHapticEnabled()) {
                    val feedback =
                        if (Build.VERSION.SDK_INT >= 34) {
                            if (toggled) HapticFeedbackConstants.TOGGLE_ON else HapticFeedbackConstants.TOGGLE_OFF
                        } else {
                            HapticFeedbackConstants.CONTEXT_CLICK
                        }
                    (target as View).performHapticFeedback(feedback)
                }
                (extra as (Boolean) -> Any?).invoke(toggled)
                return Unit
            }

            2 -> {
                p1 as DisposableEffectScope
                // p1 is cast only to check its type. The returned ObserverDisposer holds the same
                // owner, observer and registered object that were just wired up, and serves as the
                // effect's dispose result.
                val registered = kotlin.jvm.internal.D_2()
                val observer = ContextLifecycleObserver(registered, 0, extra as Context)
                val owner = target as LifecycleOwner
                owner.lifecycle.addObserver(observer)
                return ObserverDisposer(owner, observer, registered, 0)
            }

            3 -> return BookDocs.b(p1 as Int, target as String, extra as String)
            4 -> return BookDocs.a(
                target as ChapterSrc,
                extra as ReaderDoc,
                p1 as Int
            )

            5 -> {
                p1 as Throwable
                (target as o2.b_2).d.removeCallbacks(extra as f1.a)
                return Unit
            }

            else -> {
                // Every kind other than 0 through 5, including negative values, lands here.
                p1 as Throwable
                (target as v2.c_2).e(
                    (extra as v2.b_2).c
                )
                return Unit
            }
        }
    }
}
