/*
 * A no-argument callback over a single N.g0_2 value: each of its 27 cases calls a static function
 * with that value and returns the result. Cases 0 to 7 and 20 to 22 call functions in BooksPagedKt
 * and its nested classes, 8 to 17 and 23 to 26 call BooksReaderKt ones, and 18 and 19 call into
 * BooksUiKt and BooksGitaKt.
 */
package fun.harshit.studybooks.ui;

public final class BooksUiSupplier implements c2.a {
    // Chooses which call invoke() makes.
    public final int selector;
    public final N.g0_2 state;
    public BooksUiSupplier(int selector, N.g0_2 state) { this.selector = selector; this.state = state; }

    @Override
    public Object invoke() {
        // Only the selector differs between instances built for different actions, so one N.g0_2
        // value can back many instances.
        switch (selector) {
            case 0: return BooksPagedKt$ImageReaderBody$10.collapseSheet(state);
            case 1: return BooksPagedKt$ImageReaderBody$12.collapseSheet(state);
            case 2: return BooksPagedKt$ImageReaderBody$14.closeSheet(state);
            case 3: return BooksPagedKt$ImageReaderBody$8$4.openBookmarksTab(state);
            case 4: return BooksPagedKt$ImageReaderBody$8$4.openSettingsTab(state);
            case 5: return BooksPagedKt$ImageReaderBody$8$7$7.openBookmarksTab(state);
            case 6: return BooksPagedKt$ImageReaderBody$8$7$7.openSettingsTab(state);
            case 7: return BooksPagedKt$ImageReaderBody$8$7$7.openPagesTab(state);
            case 8: return BooksReaderKt$PagedBody$22$2.showContents(state);
            case 9: return BooksReaderKt$PagedBody$22$2.showNotes(state);
            case 10: return BooksReaderKt$PagedBody$22$5$8.showContents(state);
            case 11: return BooksReaderKt$PagedBody$22$5$8.showSearch(state);
            case 12: return BooksReaderKt$PagedBody$22$5$8.showNotes(state);
            case 13: return BooksReaderKt$PagedBody$22$5$8.showMainSheet(state);
            case 14: return BooksReaderKt$PagedBody$24.closeSheet(state);
            case 15: return BooksReaderKt$PagedBody$26.dismissSheet(state);
            case 16: return BooksReaderKt$PagedBody$28.resetSheet(state);
            case 17: return BooksReaderKt$PagedBody$30.hideSheet(state);
            case 18: return BooksUiKt$BooksTab$tabContent$1.incrementReload(state);
            case 19: return BooksGitaKt.incrementCounter(state);
            case 20: return BooksPagedKt.hideSheet(state);
            case 21: return BooksPagedKt.hideSheetOnChange(state);
            case 22: return BooksPagedKt.hideSheetOnTap(state);
            case 23: return BooksReaderKt.pageStateEffect(state);
            case 24: return BooksReaderKt.pagedBodyFlag(state);
            case 25: return BooksReaderKt.pageCountEffect(state);
            // Selector 26 and any value outside 0 to 25 run pageIndexEffect, so no selector value
            // throws here.
            default: return BooksReaderKt.pageIndexEffect(state);
        }
    }
}
