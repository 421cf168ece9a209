/*
 * On disposal clears the shared BooksRepo fields, setting readerBook to null and readerTts to
 * false.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.DisposableEffectResult
import `fun`.harshit.studybooks.data.BooksRepo

private class BookRepoResetEffect : DisposableEffectResult {
    override fun dispose() { BooksRepo.readerBook = null; BooksRepo.readerTts = false }
}
