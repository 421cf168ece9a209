/*
 * Packs many one-argument helpers, mostly from BooksTools and a few from BookClean, BookImport and
 * two nested BooksTools types, behind a single Kotlin Function1. The selector is fixed at
 * construction, and invoke() casts its argument to the type the chosen helper takes. Each caller
 * must therefore pass input that matches its selector: a non-null argument of another type throws
 * ClassCastException before any helper runs. The helper's result is returned unchanged.
 */
package fun.harshit.studybooks.data;

import java.util.Map;

import kotlinx.serialization.json.JsonObject;

public final class BooksToolsDispatcher implements kotlin.jvm.functions.Function1 {
    // Chooses which call invoke() makes.
    public final int selector;
    /**
     * No range check is made here; an out-of-range selector only shows up later as the default
     * call in invoke().
     */
    public BooksToolsDispatcher(int selector) { this.selector = selector; }

    @Override
    public Object invoke(Object arg) {
        switch (selector) {
            // Selectors 0 to 3 take a BookItem, MatchResult or Byte; selectors 4 to 19, 26 and 28 take a
            // JsonObject.
            case 0: return BooksTools$tools$11$1.bookLine((BookItem) arg);
            case 1: return BooksTools$tools$2$1.bookLine((BookItem) arg);
            case 2: return BookClean.decodeEntity((kotlin.text.MatchResult) arg);
            case 3: return BookImport.formatHexByte((Byte) arg);
            case 4: return BooksTools.summary2((JsonObject) arg);
            case 5: return BooksTools.stats((JsonObject) arg);
            case 6: return BooksTools.search((JsonObject) arg);
            case 7: return BooksTools.readAloud((JsonObject) arg);
            case 8: return BooksTools.showSettings((JsonObject) arg);
            case 9: return BooksTools.setSetting2((JsonObject) arg);
            case 10: return BooksTools.syncStatus((JsonObject) arg);
            case 11: return BooksTools.openBook((JsonObject) arg);
            case 12: return BooksTools.openLibrary((JsonObject) arg);
            case 13: return BooksTools.downloadedBooks((JsonObject) arg);
            case 14: return BooksTools.download((JsonObject) arg);
            case 15: return BooksTools.serverLibrary((JsonObject) arg);
            case 16: return BooksTools.downloadStatus((JsonObject) arg);
            case 17: return BooksTools.deleteBook((JsonObject) arg);
            case 18: return BooksTools.progress((JsonObject) arg);
            case 19: return BooksTools.currentBook((JsonObject) arg);
            // Selectors 20 to 25 and 27 take non-JSON inputs: a String for 20, a WebBooks.Entry
            // for 21, a Map.Entry for 22, an Anno for 23 and 24, a LocalBook for 25 and a
            // SearchHit for 27.
            case 20: return BooksTools.sourceLabel((String) arg);
            case 21: return BooksTools.webEntryLine((WebBooks.Entry) arg);
            case 22: return BooksTools.downloadEntryLine((Map.Entry) arg);
            case 23: return BooksTools.highlightLine((Anno) arg);
            case 24: return BooksTools.bookmarkLine((Anno) arg);
            case 25: return BooksTools.downloadedBookLine((LocalBook) arg);
            case 26: return BooksTools.webReading((JsonObject) arg);
            case 27: return BooksTools.searchHitLine((SearchHit) arg);
            case 28: return BooksTools.bookTitles((JsonObject) arg);
            // Any selector outside 0 to 28, such as 29 or -1, treats its argument as a JsonObject
            // and calls readText.
            default: return BooksTools.readText((JsonObject) arg);
        }
    }
}
