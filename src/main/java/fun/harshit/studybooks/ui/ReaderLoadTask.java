/*
 * Captures twelve values and, on invoke, calls pagedBody with them in constructor order, returning
 * its result.
 */
package fun.harshit.studybooks.ui;

import android.webkit.WebView;

import fun.harshit.studybooks.data.ReaderDoc;

/**
 * Calls BooksReaderKt.pagedBody with the captured reader state.
 */
public final class ReaderLoadTask implements c2.a {
    /**
     * The fields are grouped by type; pagedBody receives them in the constructor's order, not this
     * one.
     */
    public final N.g0_2 source, onFirst, onFifth, onSixth, onSeventh;
    public final int startPage;
    public final ReaderDoc document;
    /**
     * The array itself is shared rather than copied, so writes to its slots by other code are seen
     * by pagedBody.
     */
    public final WebView[] webViews;
    public final N.j0_2 onSecond, onThird, onFourth, onEighth;
    public ReaderLoadTask(N.g0_2 source, int startPage, ReaderDoc document, WebView[] webViews, N.g0_2 onFirst, N.j0_2 onSecond, N.j0_2 onThird, N.j0_2 onFourth, N.g0_2 onFifth, N.g0_2 onSixth, N.g0_2 onSeventh, N.j0_2 onEighth) { this.source = source; this.startPage = startPage; this.document = document; this.webViews = webViews; this.onFirst = onFirst; this.onSecond = onSecond; this.onThird = onThird; this.onFourth = onFourth; this.onFifth = onFifth; this.onSixth = onSixth; this.onSeventh = onSeventh; this.onEighth = onEighth; }
    /**
     * No arguments arrive at call time, so every input comes from the captured fields.
     */
    @Override public Object invoke() { return BooksReaderKt.pagedBody(source, startPage, document, webViews, onFirst, onSecond, onThird, onFourth, onFifth, onSixth, onSeventh, onEighth); }
}
