/*
 * Maps an integer index to one of thirty stateless static one-argument functions and forwards the
 * argument to it, so one class stands in for many small lambdas. Nothing is captured beyond the
 * index, and the argument is cast to whatever type the selected function takes.
 */
package fun.harshit.studybooks.ui;

import P1.j_2;

import fun.harshit.studybooks.data.Anno;
import fun.harshit.studybooks.data.BookItem;

import java.util.zip.ZipEntry;

import m.k_2;

/**
 * Stateless one-argument callbacks, chosen by {@code index}.
 */
public final class FunctionRouter implements c2.c_2 {
    /**
     * This is fixed per instance. Values 0 to 28 select named cases, and every other value,
     * including negatives, selects setOrient.
     */
    public final int index;
    public FunctionRouter(int index) { this.index = index; }
    /**
     * The argument must suit the selected case. For example, index 22 expects a ZipEntry for
     * isImageEntry, while index 26 expects an Integer for setSpread, so a String given to index 22
     * throws ClassCastException before any handler runs. Indexes 12 and 13 both call a boxInt, but
     * on different classes.
     */
    @Override public Object invoke(Object subject) { switch (index) { case 0: return BooksLibraryKt$LibraryTab$2$1$1$3.localBookKey((j_2) subject); case 1: return BooksLibraryKt$LibraryTab$2$1$1$3.webBookKey((BookItem) subject); case 2: return BooksLibraryKt$SearchTab$2.spanThirteen((v.o_2) subject); case 3: return BooksLibraryKt$SearchTab$2.spanZero((v.o_2) subject); case 4: return BooksLibraryKt$SearchTab$2.spanOne((v.o_2) subject); case 5: return BooksLibraryKt$SearchTab$2.spanTwo((v.o_2) subject); case 6: return BooksLibraryKt$SearchTab$2.spanThree((v.o_2) subject); case 7: return BooksLibraryKt$SearchTab$2.spanFour((v.o_2) subject); case 8: return BooksLibraryKt$SearchTab$2.spanFive((v.o_2) subject); case 9: return BooksLibraryKt$SearchTab$2.spanSix((v.o_2) subject); case 10: return BooksLibraryKt$SearchTab$2.itemKey((BookItem) subject); case 11: return BooksLibraryKt$SearchTab$2.spanTwelve((v.o_2) subject); case 12: return BooksPagedKt$ImageReaderBody$12.boxInt((Integer) subject); case 13: return BooksPagedKt$ImageReaderBody$8$1.boxInt((Integer) subject); case 14: return BooksReaderKt$PagedBody$28.sortByChapter((Anno) subject); case 15: return BooksReaderKt$PagedBody$28.sortByText((Anno) subject); case 16: return BooksUiKt$BookDetailView$2.uppercaseLabel((String) subject); case 17: return BooksUiKt$BooksPanes$1.tabIndicatorSpec((k_2) subject); case 18: return BooksUiKt$BooksTab$tabContent$1.saveFreeOnly((Boolean) subject); case 19: return BooksUiKt$BooksTab$tabContent$1.findBook((String) subject); case 20: return BooksUiKt$BooksTab$tabContent$1.pauseDownload((String) subject); case 21: return BooksUiKt$BooksTab$tabContent$1.startDownload((BookItem) subject); case 22: return CbzSource.isImageEntry((ZipEntry) subject); case 23: return CbzSource.entryName((ZipEntry) subject); case 24: return CbzSource.chunkText((k2.l_2) subject); case 25: return CbzSource.chunkOf((k2.l_2) subject); case 26: return ComposableSingletons$ReaderPrefsUiKt$2.setSpread((Integer) subject); case 27: return ComposableSingletons$ReaderPrefsUiKt$3.setAnim((Boolean) subject); case 28: return ComposableSingletons$ReaderPrefsUiKt$3.setVolumeKeys((Boolean) subject); default: return ComposableSingletons$ReaderPrefsUiKt$4.setOrient((Integer) subject); } }
}
