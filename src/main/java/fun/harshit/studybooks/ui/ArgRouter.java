/*
 * Wraps six static one-argument handlers behind a single invoke, selected by a kind fixed at
 * construction; invoke casts the captured subject and the incoming argument to the selected
 * handler's types and returns that handler's result.
 */
package fun.harshit.studybooks.ui;

import N1.Q1_2;

import android.webkit.WebView;

import fun.harshit.studybooks.data.BookItem;
import fun.harshit.studybooks.data.LocalBook;

/**
 * One-argument callback bound to {@code subject}, chosen by {@code kind}.
 */
public final class ArgRouter implements c2.c_2 {
    public final int kind;
    public final Object subject;
    public ArgRouter(int kind, Object subject) { this.kind = kind; this.subject = subject; }
    /**
     * Kinds 0 to 4 select named cases; any other value, including negatives, falls to clearWebView
     * with subject cast to WebCtl. A subject or argument of the wrong type throws
     * ClassCastException at its cast.
     */
    @Override public Object invoke(Object arg) { switch (kind) { case 0: return BooksReaderKt$PagedBody$22$1.applyFadeAlpha((N.k1_2) subject, (g0.Q_2) arg); case 1: return BooksUiKt$BooksTab$tabContent$1.rememberAndOpen((c2.e_2) subject, (BookItem) arg); case 2: return BooksUiKt$BooksTab$tabContent$1.deleteBook((Q1_2) subject, (LocalBook) arg); case 3: return BooksPagedKt.disposeEffect(subject, (N.K_2) arg); case 4: return BooksUiKt.updateReload((Integer) arg, (N.g0_2) subject); default: return BooksWebKt.clearWebView((WebCtl) subject, (WebView) arg); } }
}
