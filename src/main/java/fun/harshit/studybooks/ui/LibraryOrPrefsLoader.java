package fun.harshit.studybooks.ui;

/**
 * Composable content lambda for the library stat tiles or a reader prefs row, chosen by {@code kind}.
 */
public final class LibraryOrPrefsLoader implements c2.e_2 {
    public final int kind, width, height;
    public final Object subject;
    public final Object callback;
    /**
     * subject and callback are untyped. Kind 0 needs a LibStats and a Z.q_2, and any other kind
     * needs a String and a c2.e_2; this is checked only when invoke casts them.
     */
    public LibraryOrPrefsLoader(Object subject, Object callback, int width, int height, int kind) { this.kind = kind; this.subject = subject; this.callback = callback; this.width = width; this.height = height; }
    @Override public Object invoke(Object arg1, Object arg2) { switch (kind) { case 0: return BooksLibraryKt.statTilesContent((LibStats) subject, (Z.q_2) callback, width, height, (N.m_2) arg1, (Integer) arg2); default: return ReaderPrefsUiKt.ctlRowContent((String) subject, (c2.e_2) callback, width, height, (N.m_2) arg1, (Integer) arg2); } }
}
