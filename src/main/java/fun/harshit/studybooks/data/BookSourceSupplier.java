/*
 * A zero-argument Kotlin function whose invoke() returns one of three values, picked by the
 * selector fixed at construction.
 */
package fun.harshit.studybooks.data;

public final class BookSourceSupplier implements kotlin.jvm.functions.Function0 {
    // Chooses which call invoke() makes.
    public final int selector;
    public BookSourceSupplier(int selector) { this.selector = selector; }

    @Override
    public Object invoke() {
        // Selector 0 calls BookDl and 1 calls BookUpload; any other value, negatives included,
        // returns MockBooks.allBooks().
        switch (selector) {
            case 0: return BookDl.createHttpClient();
            case 1: return BookUpload.httpClient();
            default: return MockBooks.allBooks();
        }
    }
}
