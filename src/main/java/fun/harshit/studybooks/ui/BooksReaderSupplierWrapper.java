/*
 * Wraps another no-argument callback. Invoking this one hands the inner callback to runPrevChapter
 * for selector 0, to runNextChapter for 1, or, for any other selector, to
 * BooksWebKt$WebReaderDialog$3.invokeClose.
 */
package fun.harshit.studybooks.ui;

public final class BooksReaderSupplierWrapper implements c2.a {
    // Chooses which call invoke() makes.
    public final int selector;
    public final c2.a inner;
    public BooksReaderSupplierWrapper(c2.a inner, int selector) { this.selector = selector; this.inner = inner; }

    @Override
    public Object invoke() {
        switch (selector) {
            case 0: return BooksReaderKt$PagedBody$22$5.runPrevChapter(inner);
            case 1: return BooksReaderKt$PagedBody$22$5.runNextChapter(inner);
            default: return BooksWebKt$WebReaderDialog$3.invokeClose(inner);
        }
    }
}
