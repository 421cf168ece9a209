/*
 * Lays out the text settings in a fixed order: font chips, text size, line spacing, margins and
 * alignment, each inside a CtlRow, then a drop-caps toggle. Every control reads its value from
 * BookPrefs and writes changes back there.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.SelectableItem
import `fun`.harshit.studybooks.data.BookPrefs

internal object ReaderTextRows {
    @Composable operator fun invoke() {
        CtlRow(
            label = "Font",
            content = { ReaderFontChipFrame.invoke() },
        )
        // This row and the next two pass no label, unlike the font and alignment rows.
        CtlRow(
            content = { ReaderTextSizeStepper.invoke() },
        )
        CtlRow(
            content = { ReaderLineSpacingSlider.invoke() },
        )
        CtlRow(
            content = { ReaderMarginStepper.invoke() },
        )
        CtlRow(
            label = "Alignment",
            content = { ReaderAlignPicker.invoke() },
        )
        SelectableItem(
            label = "Drop caps",
            selected = BookPrefs.dropCap,
            onClick = { BookPrefs.putDropCap(it) },
            description = "A large first letter after a chapter heading",
        )
    }
}
