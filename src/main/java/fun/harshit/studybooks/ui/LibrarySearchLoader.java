/*
 * Captures the twenty-one values searchTabContent takes and forwards them unchanged, in
 * constructor order, with the two call-time arguments appended. Nothing is computed here, so each
 * invoke reflects only what was captured when the instance was made.
 */
package fun.harshit.studybooks.ui;

import java.util.Map;
import java.util.Set;

/**
 * Composable content lambda for BooksLibraryKt.searchTabContent.
 */
public final class LibrarySearchLoader implements c2.e_2 {
    public final String query, sortKey, filter, title;
    public final c2.c_2 onQuery, onSort, onFilter, onRender, onSubmit, onChanged;
    public final boolean showEmpty, ascending;
    public final SearchModel model;
    public final Set selected;
    public final Map options;
    public final v.F_2 theme;
    public final c2.a onClear, onOpen, onClose;
    public final int pageSize, columns;
    /**
     * The parameters pair each value with its handler (query then onQuery, sortKey then onSort,
     * filter then onFilter), and the call in invoke keeps that same order.
     */
    public LibrarySearchLoader(String query, c2.c_2 onQuery, String sortKey, c2.c_2 onSort, String filter, c2.c_2 onFilter, boolean showEmpty, c2.c_2 onRender, SearchModel model, boolean ascending, Set selected, Map options, String title, v.F_2 theme, c2.c_2 onSubmit, c2.a onClear, c2.c_2 onChanged, c2.a onOpen, c2.a onClose, int pageSize, int columns) { this.query = query; this.onQuery = onQuery; this.sortKey = sortKey; this.onSort = onSort; this.filter = filter; this.onFilter = onFilter; this.showEmpty = showEmpty; this.onRender = onRender; this.model = model; this.ascending = ascending; this.selected = selected; this.options = options; this.title = title; this.theme = theme; this.onSubmit = onSubmit; this.onClear = onClear; this.onChanged = onChanged; this.onOpen = onOpen; this.onClose = onClose; this.pageSize = pageSize; this.columns = columns; }
    /**
     * arg1 and arg2 are cast to N.m_2 and Integer, while the boolean and int fields are passed as
     * stored.
     */
    @Override public Object invoke(Object arg1, Object arg2) { return BooksLibraryKt.searchTabContent(query, onQuery, sortKey, onSort, filter, onFilter, showEmpty, onRender, model, ascending, selected, options, title, theme, onSubmit, onClear, onChanged, onOpen, onClose, pageSize, columns, (N.m_2) arg1, (Integer) arg2); }
}
