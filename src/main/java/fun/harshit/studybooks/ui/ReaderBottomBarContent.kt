/*
 * Draws the reader's bottom bar of five icon buttons. Four of them only write a number into the
 * shared sheet state to choose a panel. The read-aloud button passes the shared state holders to
 * ttsStop or ttsStart, depending on ttsOn. Its label and tint are read from ttsOn, so they flip
 * after each toggle.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import android.webkit.WebView
import app.ui.AppIcons
import app.ui.AppIconButton
import app.ui.ToastSink
import app.ui.iconByName
import app.ui.readerTints
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ReaderDoc

/**
 * Keeps no state of its own. Each field is a reference that the buttons read or write.
 */
internal class ReaderBottomBarContent(
    val local: LocalBook,
    val tts: ReaderTts,
    val web: Array<WebView?>,
    val last: Int,
    val doc: ReaderDoc,
    val snack: ToastSink,
    val ttsAt: IntArray,
    val sheet: MutableIntState,
    val ttsOn: MutableState<Boolean>,
    val chapter: MutableIntState,
    val ttsPlaying: MutableState<Boolean>,
    val chrome: MutableState<Boolean>,
    val anchor: MutableIntState,
    val ttsResume: MutableState<Boolean>,
    val startAnchor: MutableIntState,
    val pendingId: MutableState<String?>,
    val ready: MutableState<Boolean>,
    val shown: MutableState<Boolean>,
    val page: MutableIntState,
    val pages: MutableIntState,
    val sel: MutableState<Sel?>
) {
    /** The reader's quick actions: contents, search, notes, read aloud and settings. */
    @Composable
    operator fun invoke() {
        // Sheet numbers: 2 is contents, 4 is search, 3 is notes and 1 is settings. The top bar
        // writes the same 2 and 3 for its contents and notes actions.
        AppIconButton(onClick = { setSheet(sheet, 2) }, label = "Contents", icon = AppIcons.contentsIcon)
        AppIconButton(onClick = { setSheet(sheet, 4) }, label = "Search in the book", icon = AppIcons.searchIcon)
        // Falls back to the rounded Edit icon when iconByName finds no "Edit" icon.
        AppIconButton(onClick = { setSheet(sheet, 3) }, label = "Notes and bookmarks", icon = iconByName("Edit") ?: Icons.Rounded.Edit)
        // Read aloud: toggles text-to-speech for the book.
        AppIconButton(
            onClick = {
                if (ttsOn.value) ttsStop(local, tts, chapter, ttsOn, ttsPlaying, web)
                else ttsStart(local, chapter, ttsOn, ttsPlaying, sheet, chrome, anchor, last, snack, ttsAt, tts, ttsResume, doc, web, startAnchor, pendingId, ready, shown, page, pages, sel)
            },
            label = if (ttsOn.value) "Stop reading aloud" else "Read aloud",
            icon = BooksIcons.volumeUp,
            tint = if (ttsOn.value) readerTints().stopColor else readerTints().playColor,
        )
        AppIconButton(onClick = { setSheet(sheet, 1) }, label = "Reader settings", icon = AppIcons.settingsIcon)
    }

    /**
     * The suppression silences the warning for inlining a function that takes no lambda parameter.
     */
    @Suppress("NOTHING_TO_INLINE")
    private inline fun setSheet(sheet: MutableIntState, const: Int) {
        // This is a plain overwrite, so a later click replaces the open sheet instead of stacking
        // panels.
        sheet.intValue = const
    }
}
