package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import app.ui.AppIcon
import app.ui.AppIconButton
import app.ui.AppIcons
import app.ui.AppShapes
import app.ui.TrashIcon
import app.ui.appColors
import `fun`.harshit.studybooks.data.BookItem
import `fun`.harshit.studybooks.data.BookProgress
import `fun`.harshit.studybooks.data.Dl
import `fun`.harshit.studybooks.data.LocalBook

/*
 * Pieces the library, phone and search fragments call: the continue-reading cards, the scripture
 * mark, the phone list's size text, extension badge and delete button, and the sheet slot type with
 * its check mark.
 */

/** A local book in the continue row: its cover with the saved reading progress and any download. */
@Composable
internal fun ContinueCard(book: LocalBook, dl: Dl?, selected: Boolean, onRead: (LocalBook) -> Unit) {
    // Read again after every progress write (tick), so the bar follows the reader.
    val progress = remember(book.id, BookProgress.tick) { BookProgress.get(book.id)?.overall }
    CoverTile(book.item, Modifier.width(CoverW), progress, true, dl?.fraction, selected) { onRead(book) }
}

/** A web book in the continue row: its cover alone; a tap reopens it. */
@Composable
internal fun WebContinueCard(item: BookItem, onReadWeb: (BookItem) -> Unit) {
    CoverTile(item, Modifier.width(CoverW)) { onReadWeb(item) }
}

/** The mark of the scriptures row. */
@Composable
internal fun ScriptureIcon() = AppIcon(Icons.Filled.Star, null)

/** A file size in words: "2.4 MB", "310 KB" or "12 B". */
internal fun fmtSize(bytes: Long): String = when {
    bytes >= 1048576 -> "%.1f MB".format(bytes / 1048576.0)
    bytes >= 1024 -> "${bytes / 1024} KB"
    else -> "$bytes B"
}

/** A badge of [size] with a file's extension (PDF, EPUB…) on it. */
@Composable
internal fun fileLeadingIcon(ext: String, size: Dp) {
    Box(
        Modifier.size(size).clip(AppShapes.small()).background(appColors().accent.copy(alpha = 0.16f)),
        contentAlignment = Alignment.Center,
    ) {
        Text(ext.uppercase().take(4), color = appColors().accent, maxLines = 1, style = appColors().typography.labelSmall)
    }
}

/** A trash icon button; [contentDescriptionLabel] says what it deletes. */
@Composable
internal fun deleteTrailingAction(contentDescriptionLabel: String, onDelete: () -> Unit) {
    AppIconButton(onDelete, contentDescriptionLabel, tint = appColors().textMuted, icon = TrashIcon)
}

/** Content of a sheet, drawn in the sheet's column. */
interface ComposableSlot {
    @Composable
    fun invoke(scope: ColumnScope)
}

/** The mark of the chosen row of a picker: a check in the accent colour. */
@Composable
internal fun showSuccess() = AppIcon(AppIcons.check(), null, tint = appColors().accent)
