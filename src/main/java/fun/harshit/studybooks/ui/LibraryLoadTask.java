/*
 * Captures twenty values for libraryTabContent. When invoked with the two call-time arguments, it
 * forwards all of them in constructor order and returns the result.
 */
package fun.harshit.studybooks.ui;

import java.util.List;
import java.util.Map;

/**
 * Composable content lambda for BooksLibraryKt.libraryTabContent.
 */
public final class LibraryLoadTask implements c2.e_2 {
    /**
     * The fields are grouped by type rather than in the order libraryTabContent takes them, and
     * invoke restores that order.
     */
    public final List books, authors, items, sections;
    public final String name, path;
    public final boolean sorted;
    public final long timestamp;
    public final List tags;
    public final Map metadata;
    public final LibStats stats;
    public final u.D_2 layout;
    public final c2.c_2 onSelect, onRefresh, onDelete;
    public final c2.a onOpen, onShare, onClose;
    public final int pageSize, gridColumns;
    /**
     * Each argument is stored in the field of the same name. Lists and maps are held by reference,
     * so changes the caller makes to them later are visible when invoke runs.
     */
    public LibraryLoadTask(List books, String name, boolean sorted, long timestamp, List tags, List authors, Map metadata, List items, List sections, LibStats stats, String path, u.D_2 layout, c2.c_2 onSelect, c2.c_2 onRefresh, c2.c_2 onDelete, c2.a onOpen, c2.a onShare, c2.a onClose, int pageSize, int gridColumns) { this.books = books; this.name = name; this.sorted = sorted; this.timestamp = timestamp; this.tags = tags; this.authors = authors; this.metadata = metadata; this.items = items; this.sections = sections; this.stats = stats; this.path = path; this.layout = layout; this.onSelect = onSelect; this.onRefresh = onRefresh; this.onDelete = onDelete; this.onOpen = onOpen; this.onShare = onShare; this.onClose = onClose; this.pageSize = pageSize; this.gridColumns = gridColumns; }
    /**
     * arg1 is cast to N.m_2 and arg2 to Integer, and both are appended after gridColumns. Any
     * other type throws ClassCastException before libraryTabContent is entered.
     */
    @Override public Object invoke(Object arg1, Object arg2) { return BooksLibraryKt.libraryTabContent(books, name, sorted, timestamp, tags, authors, metadata, items, sections, stats, path, layout, onSelect, onRefresh, onDelete, onOpen, onShare, onClose, pageSize, gridColumns, (N.m_2) arg1, (Integer) arg2); }
}
