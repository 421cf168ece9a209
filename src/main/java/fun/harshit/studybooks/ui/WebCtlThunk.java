/*
 * Wraps a WebCtl so that one of four navigation handlers runs as a no-argument callback:
 * DsWebSheet back for 0, WebReaderDialog back for 1 or forward for 2, and reload for 3 or any
 * other value.
 */
package fun.harshit.studybooks.ui;

public final class WebCtlThunk implements c2.a {
    public final int kind;
    public final WebCtl ctl;
    public WebCtlThunk(WebCtl ctl, int kind) { this.kind = kind; this.ctl = ctl; }
    @Override public final Object invoke() {
        switch (kind) {
            case 0: return BooksWebKt$DsWebSheet$1.goBackWeb(this.ctl);
            case 1: return BooksWebKt$WebReaderDialog$3.goBackWeb(this.ctl);
            case 2: return BooksWebKt$WebReaderDialog$3.goForwardWeb(this.ctl);
            default: return BooksWebKt$WebReaderDialog$3.reloadWeb(this.ctl);
        }
    }
}
