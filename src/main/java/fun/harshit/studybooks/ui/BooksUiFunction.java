/*
 * A one-argument callback holding three untyped captured values whose meaning depends on the
 * selector. invoke() casts them, and its argument, to the types the chosen function takes, so
 * first, second and third must be built for that same selector.
 */
package fun.harshit.studybooks.ui;

import N1.Q1_2;

import android.content.Context;
import android.webkit.WebView;

import fun.harshit.studybooks.data.BookEdition;
import fun.harshit.studybooks.data.ReaderDoc;

import java.util.List;

public final class BooksUiFunction implements c2.c_2 {
    // Chooses which call invoke() makes.
    public final int selector;
    public final Object first;
    public final Object second;
    public final Object third;
    public BooksUiFunction(Object first, Object second, Object third, int selector) { this.selector = selector; this.first = first; this.second = second; this.third = third; }

    @Override
    public Object invoke(Object arg) {
        switch (selector) {
            // Case 0 expects a BookWebView argument, 1 an Integer, 2 a String and the default a
            // List; a mismatched argument throws ClassCastException.
            case 0: return BooksReaderKt$PagedBody$22$1.updateWebView((ReaderDoc) first, (RTheme) second, (N.g0_2) third, (BookWebView) arg);
            case 1: return BooksReaderKt.onPageSelected((WebView[]) first, (c2.a) second, (c2.a) third, (Integer) arg);
            case 2: return BooksUiKt.onTextResult((BookEdition) first, (Q1_2) second, (N.j0_2) third, (String) arg);
            default: return BooksUiKt.onListResult((s2.c_2) first, (Q1_2) second, (Context) third, (List) arg);
        }
    }
}
