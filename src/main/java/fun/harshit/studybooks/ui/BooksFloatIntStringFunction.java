/*
 * Turns one-argument callbacks from the books, reader and settings screens into one c2.c_2 object.
 * The constructor fixes a shared N.j0_2 state and a kind. invoke casts its argument to the type
 * that kind expects and forwards it, with the state, to a static handler. So the caller must pass
 * a Float for kinds 0 and 1, an Integer for 2, 12, 14 and 19, a BookItem for 6 and 18, a LocalBook
 * for 10, an S0.q_2 for 15, and a String for every other kind; any other argument type throws
 * ClassCastException.
 */
package fun.harshit.studybooks.ui;

import fun.harshit.studybooks.data.BookItem;
import fun.harshit.studybooks.data.LocalBook;

public final class BooksFloatIntStringFunction implements c2.c_2 {
    // Which call invoke() forwards to.
    public final int kind;
    /**
     * Passed unchanged as the first argument of every handler call, so one instance always acts on
     * the same state holder.
     */
    public final N.j0_2 state;

    public BooksFloatIntStringFunction(N.j0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object o) {
        // Any kind outside 0 to 19, negative values included, falls through to default and is
        // treated as a query string.
        switch (kind) {
            case 0:
                return BooksPagedKt$ImageReaderBody$8$7.setValue(state, (Float) o);
            case 1:
                return BooksReaderKt$PagedBody$22$5.setValue(state, (Float) o);
            case 2:
                {
                    // Unboxing a null argument here throws NullPointerException before the handler
                    // runs; the same holds for kinds 12, 14 and 19.
                    int intValue = (Integer) o;
                    return BooksReaderKt$PagedBody$28.setIndex(state, intValue);
                }
            case 3:
                return BooksReaderKt$PagedBody$30.setText(state, (String) o);
            case 4:
                return BooksReaderKt$PagedBody$33$3.setText(state, (String) o);
            case 5:
                return BooksReaderKt$PagedBody$34$3.setText(state, (String) o);
            case 6:
                // Kinds 6 to 10 all go to the same BooksTab handler class and differ only in which
                // method gets the value.
                return BooksUiKt$BooksTab$tabContent$1.selectBook(state, (BookItem) o);
            case 7:
                return BooksUiKt$BooksTab$tabContent$1.setQuery(state, (String) o);
            case 8:
                return BooksUiKt$BooksTab$tabContent$1.setFilter(state, (String) o);
            case 9:
                return BooksUiKt$BooksTab$tabContent$1.setSource(state, (String) o);
            case 10:
                return BooksUiKt$BooksTab$tabContent$1.openLocalBook(state, (LocalBook) o);
            case 11:
                return ComposableSingletons$SettingsUiKt$8.setText(state, (String) o);
            case 12:
                {
                    int intValue = (Integer) o;
                    return SettingsUiKt$SettingsScreen$2$1$1$1$2.setChoice(state, intValue);
                }
            case 13:
                return SettingsUiKt$SettingsScreen$2$1$1$3$1.setText(state, (String) o);
            case 14:
                {
                    int intValue = (Integer) o;
                    return BooksGitaKt.selectChapter(state, intValue);
                }
            case 15:
                return BooksPagedKt.onMeasured(state, (S0.q_2) o);
            case 16:
                return BooksReaderKt.updateText(state, (String) o);
            case 17:
                return BooksReaderKt.updateInput(state, (String) o);
            case 18:
                return BooksUiKt.selectItem(state, (BookItem) o);
            case 19:
                {
                    int intValue = (Integer) o;
                    return BooksUiKt.setTab(state, intValue);
                }
            default:
                return BooksUiKt.setQuery(state, (String) o);
        }
    }
}
