/*
 * Pairs one captured c2.c_2 action with an int index, and on invoke() passes both to one of five
 * helpers chosen by kind. These cover Gita chapter and verse navigation, search paging, edition
 * selection and the reader colour action.
 */
package fun.harshit.studybooks.ui;

public final class GitaScreenThunk implements c2.a {
    public final int kind, index;
    public final c2.c_2 action;
    /**
     * The argument order is index, kind, action, which differs from the order in which the fields
     * are declared.
     */
    public GitaScreenThunk(int index, int kind, c2.c_2 action) { this.kind = kind; this.action = action; this.index = index; }
    @Override public final Object invoke() {
        switch (kind) {
            case 0: return BooksGitaKt$GitaScreen$1$1$2.selectChapterAt(this.action, this.index);
            case 1: return BooksGitaKt$GitaScreen$2$1$1.goToPreviousVerse(this.action, this.index);
            case 2: return BooksLibraryKt$SearchTab$2$1$1$16$2.requestPage(this.action, this.index);
            case 3: return BooksUiKt$BookDetailView$2.invokeOnEditionIndex(this.action, this.index);
            default: return BooksReaderKt.invokeColorAction(this.action, this.index);
        }
    }
}
