/*
 * Zero-argument factory whose only field is kind, so each invoke call runs one no-argument static
 * method and returns its result. Most kinds call create...State methods of the paged reader, web
 * sheet, reader preferences, settings and books screens. Kinds 12 and 13 return icons, 25 returns
 * rememberMutableScriptState0, 26 returns CoverCache.getClient, and anything else returns
 * ReaderBridge.defaultBridge.
 */
package fun.harshit.studybooks.ui;

public final class DispatchAction implements c2.a {
    // Which call invoke() forwards to.
    public final int kind;

    /**
     * Two instances built with the same kind behave the same, since kind is the only field.
     */
    public DispatchAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // This class stores nothing from a call, so what repeated invoke calls return is decided
        // by the target method alone.
        switch (kind) {
            case 0:
                return BooksPagedKt$ImageReaderBody$8$4.createZoomState();
            case 1:
                return BooksPagedKt$ImageReaderBody$8$4.createOffsetState();
            case 2:
                return BooksPagedKt$ImageReaderBody$8$4.createMenuState();
            case 3:
                return BooksReaderKt$PagedBody$22$2.createSpeedState();
            case 4:
                return BooksWebKt$DsWebSheet$1.createProgressState();
            case 5:
                return ComposableSingletons$ReaderPrefsUiKt$12.createFontState();
            case 6:
                return ComposableSingletons$ReaderPrefsUiKt$12.createSizeState();
            case 7:
                return ComposableSingletons$ReaderPrefsUiKt$14.createThemeState();
            case 8:
                return ComposableSingletons$ReaderPrefsUiKt$14.createMarginState();
            case 9:
                return ComposableSingletons$SettingsUiKt$2.createToggleState();
            case 10:
                return SettingsUiKt$SettingsScreen$2$1$1$3.createDialogState();
            case 11:
                return BooksGitaKt.createChapterState();
            // Kinds 0 to 2 come from one paged-reader class and 14 to 24 from BooksUiKt; the
            // numbering groups callers by screen.
            case 12:
                return BooksIcons.playPauseIcon();
            case 13:
                return BooksIcons.readerIcon();
            case 14:
                return BooksUiKt.createSearchState();
            case 15:
                return BooksUiKt.createSelectionState();
            case 16:
                return BooksUiKt.createFilterState();
            case 17:
                return BooksUiKt.createSortState();
            case 18:
                return BooksUiKt.createDialogState();
            case 19:
                return BooksUiKt.createSheetState();
            case 20:
                return BooksUiKt.createMenuState();
            case 21:
                return BooksUiKt.createTabState();
            case 22:
                return BooksUiKt.createScrollState();
            case 23:
                return BooksUiKt.createDownloadState();
            case 24:
                return BooksUiKt.createEditionState();
            case 25:
                return BooksWebKt.rememberMutableScriptState0();
            case 26:
                return CoverCache.getClient();
            // Any kind above 26 or below 0 lands here.
            default:
                return ReaderBridge.defaultBridge();
        }
    }
}
