/*
 * Holds six captured values and a kind, and on invoke passes them with the incoming argument to
 * one of three static builders. The same field carries a different type in each kind, so the casts
 * in invoke decide what each field means.
 */
package fun.harshit.studybooks.ui;

import android.webkit.WebView;

import fun.harshit.studybooks.data.LocalBook;

import java.util.List;
import java.util.Map;
import java.util.Set;

import u.u_2;

/**
 * One-argument callback over six captured values, chosen by {@code kind}.
 */
public final class BookListTaskRouter implements c2.c_2 {
    public final int kind;
    public final Object books, labels, tags, onChange, query, onSelect;
    /**
     * The parameter order differs from the field declaration order, and each argument is stored in
     * the field of the same name.
     */
    public BookListTaskRouter(Object books, Object tags, Object labels, Object query, Object onSelect, Object onChange, int kind) { this.kind = kind; this.books = books; this.labels = labels; this.tags = tags; this.onChange = onChange; this.query = query; this.onSelect = onSelect; }
    /**
     * Always sets kind 2, which is the default branch; that branch reads these fields as a List,
     * Map, Set, Map, String and c2.c_2.
     */
    public BookListTaskRouter(List books, Map labels, Set tags, Map onChange, String query, c2.c_2 onSelect) { this.kind = 2; this.books = books; this.labels = labels; this.tags = tags; this.onChange = onChange; this.query = query; this.onSelect = onSelect; }
    /**
     * Kind 0 passes tags second as a List and labels third as a Map. Kind 1 reads books as Sel and
     * onChange as WebView[]. Any other kind uses the typed layout of the six-argument constructor.
     */
    @Override public Object invoke(Object args) { switch (kind) { case 0: return BooksLibraryKt$LibraryTab$2$1$1$3.addLibraryItems((List) books, (List) tags, (Map) labels, (String) query, (c2.c_2) onSelect, (c2.c_2) onChange, (u_2) args); case 1: return BooksReaderKt$PagedBody$22$1.highlightSelection((Sel) books, (LocalBook) tags, (N.g0_2) labels, (N.j0_2) query, (N.j0_2) onSelect, (WebView[]) onChange, (Integer) args); default: return BooksLibraryKt.coverRowItems((List) books, (Map) labels, (Set) tags, (Map) onChange, (String) query, (c2.c_2) onSelect, (u_2) args); } }
}
