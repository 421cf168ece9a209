/*
 * Keeps the reader-preference composables as stored lambdas, one field per control or row group.
 * Rows such as ReaderThemeRow and ReaderScreenRows pass a held instance to CtlRow instead of
 * building a new lambda on each call. The fields are internal vars, so code in the same module can
 * replace any of them.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object ComposableSingletonsReaderPrefsUiKt {
internal var lambda_1: @Composable () -> Unit = { ReaderThemeTiles() }

internal var lambda_2: @Composable () -> Unit = { ReaderThemeRow() }

/**
 * Takes RowScope as its receiver and hands that scope to ReaderFontChips as its argument.
 */
internal var lambda_3: @Composable RowScope.() -> Unit = { ReaderFontChips(this) }

internal var lambda_4: @Composable () -> Unit = { ReaderFontChipFrame() }

internal var lambda_5: @Composable () -> Unit = { ReaderTextSizeStepper() }

internal var lambda_6: @Composable () -> Unit = { ReaderLineSpacingSlider() }

internal var lambda_7: @Composable () -> Unit = { ReaderMarginStepper() }

internal var lambda_8: @Composable () -> Unit = { ReaderAlignPicker() }

internal var lambda_9: @Composable () -> Unit = { ReaderTextRows() }

internal var lambda_10: @Composable () -> Unit = { ReaderSpreadPicker() }

internal var lambda_11: @Composable () -> Unit = { ReaderPageRows() }

internal var lambda_12: @Composable () -> Unit = { ReaderOrientationPicker() }

internal var lambda_13: @Composable () -> Unit = { ReaderBrightnessSlider() }

internal var lambda_14: @Composable () -> Unit = { ReaderScreenRows() }

internal var lambda_15: @Composable () -> Unit = { ReaderInvertPdfRow() }

internal var lambda_16: @Composable () -> Unit = { ReaderComicRows() }
}
