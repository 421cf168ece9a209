/*
 * Captures one Q1_2 value; invoke() hands it to showDownloadsBlocked for DsWebSheet when kind is
 * 0, or for WebReaderDialog for every other kind.
 */
package fun.harshit.studybooks.ui;

import N1.Q1_2;

public final class DsActionThunk implements c2.a {
    public final int kind;
    public final Q1_2 scope;
    public DsActionThunk(Q1_2 scope, int kind) { this.kind = kind; this.scope = scope; }
    @Override public final Object invoke() {
        switch (kind) {
            case 0: return BooksWebKt$DsWebSheet$1.showDownloadsBlocked(this.scope);
            default: return BooksWebKt$WebReaderDialog$3.showDownloadsBlocked(this.scope);
        }
    }
}
