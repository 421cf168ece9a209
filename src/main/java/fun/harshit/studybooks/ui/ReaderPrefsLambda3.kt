package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.SelectableItem
import `fun`.harshit.studybooks.data.BookPrefs

internal object ReaderPrefsLambda3 {
    val `invoke`: @Composable () -> Unit = @Composable {
        // Page settings: the spread picker sits in a labelled row, while both toggles carry their
        // own labels.
        CtlRow(
            text = "Page spread",
            content = { ReaderPrefsLambda2.invoke() },
        )
        SelectableItem(
            text = "Page-turn animation",
            selected = BookPrefs.anim,
            onClick = { BookPrefs.putAnim(it) },
        )
        SelectableItem(
            text = "Volume keys turn pages",
            selected = BookPrefs.volumeKeys,
            onClick = { BookPrefs.putVolumeKeys(it) },
        )
    }
}
