/*
 * One class serves two unrelated calls, chosen by kind, which only the constructors set. Kind 0
 * reruns ComponentsKt2.OverflowMenu, and kind 1 returns a BooksLibraryKt.downloadRowContent
 * result. The untyped fields primary, secondary, text and action hold different things per kind,
 * and invoke casts them back to the types its constructor stored.
 */
package app.ui;

import fun.harshit.studybooks.data.BookItem;
import fun.harshit.studybooks.data.Dl;
import fun.harshit.studybooks.ui.BooksLibraryKt;

import java.util.List;

public final class BookListLambda implements c2.e_2 {
    public final Object primary;
    public final String label;
    public final Object secondary;
    public final Object text;
    public final Object action;
    public final int changed;
    public final int kind;

    /**
     * Kind 1 stores the download callback in text and the import callback in action, and invoke
     * reads them back in that pairing.
     */
    public BookListLambda(BookItem book, String label, Dl progress, c2.c_2 onDownload, c2.c_2 onImport, int changed) {
        this.kind = 1;
        this.primary = book;
        this.label = label;
        this.secondary = progress;
        this.text = onDownload;
        this.action = onImport;
        this.changed = changed;
    }

    public BookListLambda(List actions, Z.q_2 modifier, String label, String state, m0.g_2 indicator, int changed) {
        this.kind = 0;
        this.primary = actions;
        this.secondary = modifier;
        this.label = label;
        this.text = state;
        this.action = indicator;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                N.m_2 composer = (N.m_2) composerArg;
                int flags = N.d_2.b0(this.changed | 1);
                String str = (String) this.text;
                m0.g_2 indicator = (m0.g_2) this.action;
                ComponentsKt2.OverflowMenu((List) primary, (Z.q_2) secondary, this.label, str, indicator, composer, flags);
                return P1.G.a;
            }
            default: {
                N.m_2 composer = (N.m_2) composerArg;
                // Unlike kind 0, this branch needs changedArg to be an Integer; unboxing it means
                // null would throw. The captured changed value goes on unmodified, and the
                // callee's return value is returned instead of P1.G.a.
                int intValue = ((Integer) changedArg).intValue();
                c2.c_2 onImport = (c2.c_2) this.action;
                int changed = this.changed;
                return BooksLibraryKt.downloadRowContent((BookItem) primary, this.label, (Dl) secondary, (c2.c_2) this.text, onImport, changed, composer, intValue);
            }
        }
    }
}
