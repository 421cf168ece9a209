/*
 * One-argument callback with two capture layouts. Kind 0 passes a book, a document and two N.j0_2
 * values, plus the argument, to observeReaderState. Kind 1 passes a picked Uri, with a Context and
 * its other captures, to onUploadPicked. Each constructor sets kind itself, so the field casts in
 * invoke() always match the constructor that ran.
 */
package fun.harshit.studybooks.ui;

import N1.Q1_2;

import android.content.Context;
import android.net.Uri;

import fun.harshit.studybooks.data.LocalBook;
import fun.harshit.studybooks.data.ReaderDoc;

/** The fields hold different captures depending on the constructor used; kind selects the target. */
public final class ReaderLoadFn implements c2.c_2 {
    public final int kind;
    public final Object first, prefs, book, doc;
    public ReaderLoadFn(N.j0_2 first, LocalBook prefs, ReaderDoc book, N.j0_2 doc) {
        this.kind = 0;
        this.first = first; this.prefs = prefs; this.book = book; this.doc = doc;
    }
    public ReaderLoadFn(s2.c_2 first, Q1_2 prefs, Context book, N.g0_2 doc) {
        this.kind = 1;
        this.first = first; this.prefs = prefs; this.book = book; this.doc = doc;
    }
    @Override
    public final Object invoke(Object any) {
        switch (kind) {
            case 0:
            return BooksReaderKt.observeReaderState(
                    (N.j0_2) this.first, (LocalBook) this.prefs, (ReaderDoc) this.book,
                    (N.j0_2) this.doc, (N.K_2) any);
            default: return BooksUiKt.onUploadPicked(
                (s2.c_2) this.first, (Q1_2) this.prefs, (Context) this.book,
                (N.g0_2) this.doc, (Uri) any);
        }
    }
}
