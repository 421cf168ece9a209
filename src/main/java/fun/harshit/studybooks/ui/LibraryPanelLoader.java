/*
 * Captures the fifteen values phoneTabContent needs and supplies them, plus two call-time
 * arguments, each time invoke runs.
 */
package fun.harshit.studybooks.ui;

import java.util.List;
import java.util.Map;

/**
 * Composable content lambda for BooksLibraryKt.phoneTabContent.
 */
public final class LibraryPanelLoader implements c2.e_2 {
    public final List books;
    public final Map labels;
    public final u.D_2 layout;
    public final c2.c_2 onSelect, onOpen, onSort, onFilter, onRemove, onRename;
    public final c2.a onEmpty, onRetry, onLoad, onDismiss;
    public final int widthDp, heightDp;
    /**
     * The argument order here matches the call in invoke, unlike the field declarations, which
     * group the callbacks by type.
     */
    public LibraryPanelLoader(List books, Map labels, c2.c_2 onSelect, c2.c_2 onOpen, u.D_2 layout, c2.c_2 onSort, c2.c_2 onFilter, c2.c_2 onRemove, c2.c_2 onRename, c2.a onEmpty, c2.a onRetry, c2.a onLoad, c2.a onDismiss, int widthDp, int heightDp) { this.books = books; this.labels = labels; this.onSelect = onSelect; this.onOpen = onOpen; this.layout = layout; this.onSort = onSort; this.onFilter = onFilter; this.onRemove = onRemove; this.onRename = onRename; this.onEmpty = onEmpty; this.onRetry = onRetry; this.onLoad = onLoad; this.onDismiss = onDismiss; this.widthDp = widthDp; this.heightDp = heightDp; }
    /**
     * widthDp and heightDp are forwarded as captured. arg1 is cast to N.m_2 and arg2 to Integer,
     * and a mismatch throws ClassCastException before phoneTabContent is entered.
     */
    @Override public Object invoke(Object arg1, Object arg2) { return BooksLibraryKt.phoneTabContent(books, labels, onSelect, onOpen, layout, onSort, onFilter, onRemove, onRename, onEmpty, onRetry, onLoad, onDismiss, widthDp, heightDp, (N.m_2) arg1, (Integer) arg2); }
}
