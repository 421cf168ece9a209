/*
 * Forwards a two-argument call to one of two static handlers, with the captured target going in
 * first.
 */
package fun.harshit.studybooks.ui;

import fun.harshit.studybooks.data.BookItem;

/**
 * Two-argument callback bound to {@code target}, chosen by {@code kind}.
 */
public final class BookActionDispatch implements c2.e_2 {
    public final int kind;
    public final Object target;
    public BookActionDispatch(int kind, Object target) { this.kind = kind; this.target = target; }
    /**
     * Kind 0 calls pagedBodyToggle; every other kind calls storeWebEntry, so target must be a
     * BookItem there.
     */
    @Override public Object invoke(Object arg1, Object arg2) { switch (kind) { case 0: return BooksReaderKt.pagedBodyToggle((N.g0_2) target, (Integer) arg1, (Boolean) arg2); default: return BooksUiKt.storeWebEntry((BookItem) target, (String) arg1, (Integer) arg2); } }
}
