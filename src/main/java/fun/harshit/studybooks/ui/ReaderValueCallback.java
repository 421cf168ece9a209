/*
 * An Android ValueCallback that passes the received String, with its captured target, either to
 * BooksReaderKt$PagedBody$22$1$1$1.applyResult (selector 0, N.j0_2 target) or to
 * BooksReaderKt.jsGet (any other selector, c2.c_2 target).
 */
package fun.harshit.studybooks.ui;

import android.webkit.ValueCallback;

public final class ReaderValueCallback implements ValueCallback {
    // Chooses which call onReceiveValue() makes.
    public final int selector;
    public final Object target;
    public ReaderValueCallback(int selector, Object target) { this.selector = selector; this.target = target; }

    @Override
    public void onReceiveValue(Object arg) {
        switch (selector) {
            case 0: BooksReaderKt$PagedBody$22$1$1$1.applyResult((N.j0_2) target, (String) arg); return;
            default: BooksReaderKt.jsGet((c2.c_2) target, (String) arg); return;
        }
    }
}
