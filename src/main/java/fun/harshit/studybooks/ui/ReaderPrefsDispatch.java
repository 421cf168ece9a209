/*
 * Single-argument dispatcher that holds only a kind. Each value from 0 to 28 routes the argument
 * to one fixed static handler, and every other value, whether 29 or higher or negative, reaches
 * disposeHandler. The targets cover reader display preferences, settings toggles, library book
 * ids, paged offsets, reader index mapping, annotation sort keys and ReaderBridge defaults. No
 * state is captured, so instances with the same kind behave identically.
 */
package fun.harshit.studybooks.ui;

import fun.harshit.studybooks.data.Anno;
import fun.harshit.studybooks.data.BookItem;

public final class ReaderPrefsDispatch implements c2.c_2 {
    public final int kind;

    public ReaderPrefsDispatch(int kind) {
        this.kind = kind;
    }
    @Override
    public final Object invoke(Object a) {
        switch (this.kind) {
            case 0: return ComposableSingletons$ReaderPrefsUiKt$5.setBrightness((Float) a);
            case 1: return ComposableSingletons$ReaderPrefsUiKt$6.setSystemBrightness((Boolean) a);
            case 2: return ComposableSingletons$ReaderPrefsUiKt$6.setImmersive((Boolean) a);
            case 3: return ComposableSingletons$ReaderPrefsUiKt$6.setKeepOn((Boolean) a);
            case 4: return ComposableSingletons$ReaderPrefsUiKt$7.setInvertPdf((Boolean) a);
            case 5: return ComposableSingletons$ReaderPrefsUiKt$8.setRtl((Boolean) a);
            case 6: return ComposableSingletons$ReaderPrefsUiKt$8.setFitWidth((Boolean) a);
            case 7: return ComposableSingletons$ReaderPrefsUiKt$13.setSpacing((Float) a);
            case 8: return ComposableSingletons$ReaderPrefsUiKt$15.setAlign((Integer) a);
            case 9: return ComposableSingletons$ReaderPrefsUiKt$16.setDropCap((Boolean) a);
            // Kind 10 targets the settings screen's own setInvertPdf, which is separate from the
            // reader-preferences one at kind 4.
            case 10: return ComposableSingletons$SettingsUiKt$1.setInvertPdf((Boolean) a);
            case 11: return SettingsUiKt$SettingsScreen$2$1$1$1.onFreeOnlyChanged((Boolean) a);
            // From here on the targets are not display setters; kinds 12 to 28 route to library,
            // paged-layout, reader, UI and bridge helpers.
            case 12: return BooksLibraryKt.bookIdOf((BookItem) a);
            case 13: return BooksPagedKt.negHalfOffsetY((Integer) a);
            case 14: return BooksPagedKt.negHalfOffsetX((Integer) a);
            case 15: return BooksPagedKt.halfOffsetX((Integer) a);
            case 16: return BooksPagedKt.halfOffsetY((Integer) a);
            case 17: return BooksReaderKt.pagedBodyState((N.K_2) a);
            case 18: return BooksReaderKt.wrapIndex((Integer) a);
            case 19: return BooksReaderKt.scaleIndex((Integer) a);
            case 20: return BooksReaderKt.mapIndex((Integer) a);
            case 21: return BooksReaderKt.offsetIndex((Integer) a);
            case 22: return BooksReaderKt.sortKeyForAnno((Anno) a);
            case 23: return BooksReaderKt.sortKeyForNote((Anno) a);
            case 24: return BooksUiKt.overallProgress((String) a);
            case 25: return BooksUiKt.registerScreen((N.K_2) a);
            case 26: return ReaderBridge.annoDefault((String) a);
            case 27: return ReaderBridge.logDefault((String) a);
            case 28: return ReaderBridge.edgeDefault((Integer) a);
            default: return SettingsUiKt.disposeHandler((N.K_2) a);
        }
    }
}
