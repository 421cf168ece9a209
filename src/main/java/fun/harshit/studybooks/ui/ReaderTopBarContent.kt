package `fun`.harshit.studybooks.ui

import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.ui.ButtonConfig
import app.ui.AppIcons
import app.ui.ToastSink
import `fun`.harshit.studybooks.data.Anno
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ReaderDoc

/** The reader's top bar: chapter title, back, bookmark toggle and the overflow actions. */
internal class ReaderTopBarContent(
    val local: LocalBook,
    val onClose: () -> Unit,
    val marks: List<Anno>,
    val snack: ToastSink,
    val web: Array<WebView?>,
    val doc: ReaderDoc,
    val ctx: Context,
    val annos: MutableState<List<Anno>>,
    val anchor: MutableIntState,
    val chapter: MutableIntState,
    val sheet: MutableIntState
) {
    @Composable
    operator fun invoke() {
        val title = local.item.title
        val onBack = onClose
        // Rebuilt on every recomposition, so the labels follow the current immersive setting. The
        // order of the adds is the menu order.
        val actions = buildList {
            // Immersive (full-screen) reading toggle.
            add(ButtonConfig(
                if (BookPrefs.immersive) "Show system bars" else "Full screen",
                { BookPrefs.putImmersive(!BookPrefs.immersive) },
            ))
            // Sheet codes match the bottom bar: 1 settings, 2 contents, 3 notes and bookmarks, 4
            // search. Changing a number on only one bar makes the two bars open different sheets.
            add(ButtonConfig("Contents", { sheet.intValue = 2 }))
            add(ButtonConfig("Notes and bookmarks", { sheet.intValue = 3 }))
            add(ButtonConfig("Export notes", { exportMarkdown(local, annos, doc, ctx) }))
            // "Listen from here" — hand the audiobook off to Keel Media at the chapter the
            // reader is on; only offered when the book has an audiobook.
            local.item.audiobook?.let { ab ->
                add(ButtonConfig(
                    "Listen from here",
                    {
                        // Chapters are counted from 1, not counting the cover page.
                        val number = (chapter.intValue - (if (doc.hasCover) 1 else 0)).coerceAtLeast(0) + 1
                        if (!listenInMedia(ctx, ab, number)) {
                            snack.show("Install Keel Media to listen to the audiobook", null, null)
                        } else {
                            // Example: chapter index 3 gives 3 with a cover page and 4 without.
                            // Index 0 with a cover is clamped and gives 1.
                            snack.show("Opening chapter $number in Keel Media", null, null)
                        }
                    },
                    AppIcons.listenIcon,
                ))
            }
            }
        // The bookmark icon shows as set whenever marks is non-empty. Toggling needs the anchor,
        // chapter and web view to place the mark.
        ReaderTopBar(title, onBack, marks.isNotEmpty(), onBookmark = { toggleBookmark(marks, snack, local, annos, anchor, chapter, web) }, items = actions)
    }
}
