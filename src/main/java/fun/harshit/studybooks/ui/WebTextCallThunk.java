/*
 * Captures a String. invoke() passes it with the E0.A_2 argument to onDownloadRequest of
 * DsWebSheet when kind is 0, or of WebReaderDialog for any other kind.
 */
package fun.harshit.studybooks.ui;

public final class WebTextCallThunk implements c2.c_2 {
    public final int kind;
    public final String text;
    public WebTextCallThunk(String text, int kind) { this.kind = kind; this.text = text; }
    @Override public final Object invoke(Object arg) {
        switch (kind) {
            case 0: return BooksWebKt$DsWebSheet$1.onDownloadRequest(this.text, (E0.A_2) arg);
            default: return BooksWebKt$WebReaderDialog$3.onDownloadRequest(this.text, (E0.A_2) arg);
        }
    }
}
