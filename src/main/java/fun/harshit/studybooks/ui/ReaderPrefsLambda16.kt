package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.SelectableItem
import `fun`.harshit.studybooks.data.BookPrefs

internal object ReaderPrefsLambda16 {
    @Composable operator fun invoke() {
        // Text settings appear in this order: font, size, spacing, margins, alignment, then drop
        // caps.
        CtlRow(
            label = "Font",
            content = { ReaderPrefsLambda11.invoke() },
        )
        // Size, spacing and margin rows take no label here, since their controls show their own
        // text.
        CtlRow(
            content = { ReaderPrefsLambda12.invoke() },
        )
        CtlRow(
            content = { ReaderPrefsLambda13.invoke() },
        )
        CtlRow(
            content = { ReaderPrefsLambda14.invoke() },
        )
        CtlRow(
            label = "Alignment",
            content = { ReaderPrefsLambda15.invoke() },
        )
        SelectableItem(
            label = "Drop caps",
            selected = BookPrefs.dropCap,
            onClick = { BookPrefs.putDropCap(it) },
            description = "A large first letter after a chapter heading",
        )
    }
}
