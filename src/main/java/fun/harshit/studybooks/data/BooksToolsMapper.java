/*
 * A second Kotlin Function1 dispatcher: selectors 0 to 4 cast the argument to JsonObject and pass
 * it to BooksTools.searchIn, bookmarks, highlights, addBookmark or deleteAnnotation, returning the
 * result unchanged.
 */
package fun.harshit.studybooks.data;

import kotlinx.serialization.json.JsonObject;

public final class BooksToolsMapper implements kotlin.jvm.functions.Function1 {
    // Chooses which call invoke() makes.
    public final int selector;
    public BooksToolsMapper(int selector) { this.selector = selector; }

    @Override
    public Object invoke(Object arg) {
        switch (selector) {
            case 0: return BooksTools.searchIn((JsonObject) arg);
            case 1: return BooksTools.bookmarks((JsonObject) arg);
            case 2: return BooksTools.highlights((JsonObject) arg);
            case 3: return BooksTools.addBookmark((JsonObject) arg);
            case 4: return BooksTools.deleteAnnotation((JsonObject) arg);
            // Every other selector, for instance 5 or -1, expects a BookItem instead and calls
            // MockBooks.acceptAny.
            default: return MockBooks.acceptAny((BookItem) arg);
        }
    }
}
