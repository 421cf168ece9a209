/*
 * Packs the arguments for one of four annotation, selection and read-aloud callbacks into one
 * object whose no-argument invoke() forwards them. The second constructor fixes kind at 1 and the
 * third at 3, so their captures always match the casts in their branch. The first takes kind from
 * the caller, so the caller must make the runtime types line up with whichever branch that kind
 * reaches.
 */
package fun.harshit.studybooks.ui;

import android.content.Context;
import android.webkit.WebView;

import fun.harshit.studybooks.data.Anno;
import fun.harshit.studybooks.data.LocalBook;

import t.v_2;

/** The fields hold different captures depending on the constructor used; kind selects the target. */
public final class AnnoThunk implements c2.a {
    /**
     * The values 0, 1 and 2 each name one target, and every other value, including the 3 set by
     * the third constructor, falls to the default branch.
     */
    public final int kind;
    public final Object gate, prefA, anno, prefB;
    public final LocalBook book;
    public final N.j0_2 prefs;
    public AnnoThunk(LocalBook book, Object anno, N.g0_2 gate, N.j0_2 prefs, N.j0_2 prefA, Object prefB, int kind) {
        this.kind = kind;
        this.book = book; this.anno = anno; this.gate = gate; this.prefs = prefs; this.prefA = prefA; this.prefB = prefB;
    }
    public AnnoThunk(v_2 gate, Context prefA, Sel anno, LocalBook book, N.j0_2 prefs, WebView[] prefB) {
        this.kind = 1;
        this.gate = gate; this.prefA = prefA; this.anno = anno; this.book = book; this.prefs = prefs; this.prefB = prefB;
    }
    public AnnoThunk(LocalBook book, Anno anno, N.j0_2 prefs, N.g0_2 gate, N.j0_2 prefA, N.j0_2 prefB) {
        this.kind = 3; this.book = book; this.anno = anno; this.prefs = prefs; this.gate = gate; this.prefA = prefA; this.prefB = prefB;
    }
    /**
     * Types are checked only here, so a mismatched kind fails with ClassCastException at
     * invocation rather than at construction. For example, the second constructor stores a
     * WebView[] in prefB, and only case 1 casts prefB back to that type.
     */
    @Override public final Object invoke() {
        switch (kind) {
            case 0: return BooksReaderKt.showSelectionMenu(this.book, (Sel) this.anno, (N.g0_2) this.gate, this.prefs, (N.j0_2) this.prefA, (N.j0_2) this.prefB);
            case 1: return BooksReaderKt$PagedBody$22$1.shareSelection((v_2) this.gate, (Context) this.prefA, (Sel) this.anno, this.book, this.prefs, (WebView[]) this.prefB);
            case 2: return BooksReaderKt$PagedBody$22$1$9.stopReadingAloud(this.book, (ReaderTts) this.anno, (N.g0_2) this.gate, this.prefs, (N.j0_2) this.prefA, (WebView[]) this.prefB);
            default: return BooksReaderKt.deleteAnnotation(this.book, (Anno) this.anno, this.prefs, (N.g0_2) this.gate, (N.j0_2) this.prefA, (N.j0_2) this.prefB);
        }
    }
}
