package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Holds each composable lambda once, so callers share one instance rather than a new one per
 * composition.
 */
object ComposableSingletonsReaderPrefsUiKt {
/**
 * Indexes do not match function numbers: lambda_12 runs ReaderPrefsLambda4.
 */
internal var lambda_1: @Composable () -> Unit = { ReaderPrefsLambda1() }

internal var lambda_2: @Composable () -> Unit = { ReaderPrefsLambda9() }

/**
 * Only lambda_3 takes a RowScope receiver, for row content.
 */
internal var lambda_3: @Composable RowScope.() -> Unit = { ReaderPrefsLambda10(this) }

internal var lambda_4: @Composable () -> Unit = { ReaderPrefsLambda11() }

internal var lambda_5: @Composable () -> Unit = { ReaderPrefsLambda12() }

internal var lambda_6: @Composable () -> Unit = { ReaderPrefsLambda13() }

internal var lambda_7: @Composable () -> Unit = { ReaderPrefsLambda14() }

internal var lambda_8: @Composable () -> Unit = { ReaderPrefsLambda15() }

internal var lambda_9: @Composable () -> Unit = { ReaderPrefsLambda16() }

internal var lambda_10: @Composable () -> Unit = { ReaderPrefsLambda2() }

internal var lambda_11: @Composable () -> Unit = { ReaderPrefsLambda3() }

internal var lambda_12: @Composable () -> Unit = { ReaderPrefsLambda4() }

internal var lambda_13: @Composable () -> Unit = { ReaderPrefsLambda5() }

internal var lambda_14: @Composable () -> Unit = { ReaderPrefsLambda6() }

internal var lambda_15: @Composable () -> Unit = { ReaderPrefsLambda7() }

internal var lambda_16: @Composable () -> Unit = { ReaderPrefsLambda8() }
}
