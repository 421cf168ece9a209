/*
 * Zero-argument action that stores a launcher and an array of type strings, and passes both to the
 * books tab's launchPicker for kind 0 or to launchImport for any other kind.
 */
package fun.harshit.studybooks.ui;

import c.i_2;

public final class BooksTabStringsAction implements c2.a {
    // Which call invoke() forwards to.
    public final int kind;
    public final i_2 launcher;
    /**
     * The caller's array reference is kept, so later changes to that array show up when invoke
     * runs.
     */
    public final String[] types;

    public BooksTabStringsAction(i_2 launcher, String[] types, int kind) {
        this.kind = kind;
        this.launcher = launcher;
        this.types = types;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BooksUiKt$BooksTab$tabContent$1.launchPicker(launcher, types);
            default:
                return BooksUiKt$BooksTab$tabContent$1.launchImport(launcher, types);
        }
    }
}
