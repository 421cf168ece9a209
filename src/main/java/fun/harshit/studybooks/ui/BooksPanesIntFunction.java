/*
 * Captures one int and, on invoke, pairs it with the argument. Kinds 0 and 1 take an Integer and
 * forward to the BooksPanes enterOffset or exitOffset; any other kind passes an E0.A_2 to the
 * reader's onLayout.
 */
package fun.harshit.studybooks.ui;

public final class BooksPanesIntFunction implements c2.c_2 {
    // Which call invoke() forwards to.
    public final int kind;
    /**
     * The same captured value is the first argument in every branch.
     */
    public final int value;

    public BooksPanesIntFunction(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object o) {
        switch (kind) {
            case 0:
                {
                    int intValue = (Integer) o;
                    return BooksUiKt$BooksPanes$1.enterOffset(value, intValue);
                }
            case 1:
                {
                    int intValue = (Integer) o;
                    return BooksUiKt$BooksPanes$1.exitOffset(value, intValue);
                }
            default:
                return BooksReaderKt.onLayout(value, (E0.A_2) o);
        }
    }
}
