/*
 * A two-argument callback that passes a captured int, together with its m_2 and Integer arguments,
 * to one of six functions in BooksUiKt or ReaderPrefsUiKt.
 */
package fun.harshit.studybooks.ui;

import N.m_2;

public final class BooksUiPrefsFunction implements c2.e_2 {
    // Chooses which call invoke() makes.
    public final int selector;
    public final int value;
    public BooksUiPrefsFunction(int value, int selector) { this.selector = selector; this.value = value; }

    @Override
    public Object invoke(Object arg1, Object arg2) {
        m_2 c = (m_2) arg1;
        // Unboxed here, so a null second argument throws NullPointerException before any case
        // runs.
        int changed = (Integer) arg2;
        switch (selector) {
            case 0: return BooksUiKt.renderNoBookPane(value, c, changed);
            case 1: return ReaderPrefsUiKt.readerTextGroupContent(value, c, changed);
            case 2: return ReaderPrefsUiKt.readerThemeGroupContent(value, c, changed);
            case 3: return ReaderPrefsUiKt.readerScreenGroupContent(value, c, changed);
            case 4: return ReaderPrefsUiKt.readerPageGroupContent(value, c, changed);
            // Selectors 5 and above, and negative ones, reach themeTilesContent.
            default: return ReaderPrefsUiKt.themeTilesContent(value, c, changed);
        }
    }
}
