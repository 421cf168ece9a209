/*
 * Captures a WebCtl and an action. invoke() passes both to onBackOrDismiss of DsWebSheet when kind
 * is 0, or to onBackOrClose of WebReaderDialog otherwise.
 */
package fun.harshit.studybooks.ui;

public final class WebActionThunk implements c2.a {
    public final int kind;
    public final WebCtl ctl;
    public final c2.a action;
    public WebActionThunk(WebCtl ctl, c2.a action, int kind) { this.kind = kind; this.ctl = ctl; this.action = action; }
    @Override public final Object invoke() {
        switch (kind) {
            case 0: return BooksWebKt$DsWebSheet$1.onBackOrDismiss(this.ctl, this.action);
            default: return BooksWebKt$WebReaderDialog$3.onBackOrClose(this.ctl, this.action);
        }
    }
}
