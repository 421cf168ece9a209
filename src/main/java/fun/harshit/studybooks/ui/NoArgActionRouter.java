/*
 * Selects one of twenty-one static no-argument actions by kind and calls it with the captured
 * target, so many small callbacks acting on one captured state share a class.
 */
package fun.harshit.studybooks.ui;

/**
 * No-argument callbacks over a captured state, chosen by {@code kind}.
 */
public final class NoArgActionRouter implements c2.a {
    public final int kind;
    public final N.j0_2 target;
    /**
     * Kind is the last constructor argument but is declared first.
     */
    public NoArgActionRouter(N.j0_2 target, int kind) { this.kind = kind; this.target = target; }
    /**
     * Kinds 0 to 19 map to named cases, and every other value, negatives included, calls
     * closeReportDialog. Every branch passes the same target and returns the handler's result
     * unchanged.
     */
    @Override public Object invoke() { switch (kind) { case 0: return BooksLibraryKt$SearchTab$2$1$1$4$1.enableAllSources(target); case 1: return BooksLibraryKt$SearchTab$4.hideSources(target); case 2: return BooksUiKt$BooksTab$10.hideGitaPane(target); case 3: return BooksUiKt$BooksTab$12.clearSelectedId(target); case 4: return BooksUiKt$BooksTab$14.clearReadId(target); case 5: return BooksUiKt$BooksTab$tabContent$1.refreshQuery(target); case 6: return BooksGitaKt.resetChapter(target); case 7: return BooksLibraryKt.clearPhoneBookSelection(target); case 8: return BooksLibraryKt.clearSearchFlag(target); case 9: return BooksReaderKt.ttsEffect(target); case 10: return BooksReaderKt.pagedBodyClick(target); case 11: return BooksReaderKt.hingeEffect(target); case 12: return BooksReaderKt.pagedBodyAction(target); case 13: return BooksUiKt.pauseDownload(target); case 14: return BooksUiKt.clearBookId(target); case 15: return BooksUiKt.clearSelection(target); case 16: return BooksUiKt.refreshProgress(target); case 17: return BooksUiKt.showConfirm(target); case 18: return BooksUiKt.hideConfirm(target); case 19: return SettingsUiKt.closeSettingsDialog(target); default: return SettingsUiKt.closeReportDialog(target); } }
}
