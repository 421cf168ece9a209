/*
 * Holds two captured values and a kind, and on invoke() forwards them to one of six library, Gita
 * or book-detail callbacks. The fields are untyped, so each kind must be paired with values whose
 * runtime types match the casts in its branch.
 */
package fun.harshit.studybooks.ui;

import N1.Q1_2;

import fun.harshit.studybooks.data.AudiobookRef;
import fun.harshit.studybooks.data.BookItem;
import fun.harshit.studybooks.data.LocalBook;

import java.util.List;

public final class BookActionThunk implements c2.a {
    public final int kind;
    public final Object first, second;
    public BookActionThunk(Object first, int kind, Object second) { this.kind = kind; this.first = first; this.second = second; }
    @Override public final Object invoke() {
        switch (kind) {
            case 0: return BooksGitaKt$GitaScreen$1$1$1.callOnGo((c2.e_2) this.first, (List) this.second);
            case 1: return BooksLibraryKt$PhoneTab$2$1$1$2$1.notifyRead((c2.c_2) this.first, (LocalBook) this.second);
            // Unlike the other branches, this one passes second ahead of first, so for kind 2 the
            // LocalBook must be stored in first.
            case 2: return BooksLibraryKt$PhoneTab$2$1$1$2$1$2$3.onDeleteBook((N.j0_2) this.second, (LocalBook) this.first);
            case 3: return BooksLibraryKt.invokeWithBook((c2.c_2) this.first, (BookItem) this.second);
            case 4: return BooksUiKt.deleteBook((Q1_2) this.first, (N.j0_2) this.second);
            default: return BooksUiKt.forwardAudiobook((c2.c_2) this.first, (AudiobookRef) this.second);
        }
    }
}
