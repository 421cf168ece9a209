/*
 * Captures a Context and a WebCtl; invoke() passes both to the openInBrowser handler of DsWebSheet
 * when kind is 0, or of WebReaderDialog for any other kind.
 */
package fun.harshit.studybooks.ui;

import android.content.Context;

public final class ContextWebThunk implements c2.a {
    public final int kind;
    public final Context context;
    public final WebCtl ctl;
    public ContextWebThunk(Context context, WebCtl ctl, int kind) { this.kind = kind; this.context = context; this.ctl = ctl; }
    @Override public final Object invoke() {
        switch (kind) {
            case 0: return BooksWebKt$DsWebSheet$1.openInBrowser(this.context, this.ctl);
            default: return BooksWebKt$WebReaderDialog$3.openInBrowser(this.context, this.ctl);
        }
    }
}
