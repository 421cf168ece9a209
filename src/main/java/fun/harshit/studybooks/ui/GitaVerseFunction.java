/*
 * Two-argument function that casts its inputs to an m_2 and an Integer and combines them with a
 * stored target and int. Kind 0 renders a verse card and needs a GitaVerse target. Any other kind
 * renders a detail pane and needs a c2.e_2 target.
 */
package fun.harshit.studybooks.ui;

import N.m_2;

import fun.harshit.studybooks.data.GitaVerse;

public final class GitaVerseFunction implements c2.e_2 {
    // Which call invoke() forwards to.
    public final int kind;
    public final Object target;
    public final int value;

    public GitaVerseFunction(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        int kind = this.kind;
        m_2 composer = (m_2) o;
        // Both casts run before the switch, so a wrong composer type or a null Integer fails
        // whatever the kind.
        int intValue = (Integer) o1;
        switch (kind) {
            case 0:
                return BooksGitaKt.renderVerseCard((GitaVerse) target, value, composer, intValue);
            default:
                return BooksUiKt.renderDetailPane((c2.e_2) target, value, composer, intValue);
        }
    }
}
