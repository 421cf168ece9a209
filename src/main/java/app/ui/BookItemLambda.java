/*
 * Holds the arguments of one of two composable calls and replays that call when invoked with a
 * composer and a changed-flags integer. The String constructor fixes kind 0, and invoking it calls
 * SelectableItem and returns Unit. The BookItem constructor fixes kind 1, and invoking it calls
 * coverTileContent and returns that call's result. Several fields hold differently typed values
 * depending on kind, so the casts in invoke rely on kind matching the constructor that was used.
 */
package app.ui;

import fun.harshit.studybooks.data.BookItem;
import fun.harshit.studybooks.ui.BooksLibraryKt;

public final class BookItemLambda implements functions.BinaryAction {

    /**
     * Set only by the constructors, to 0 or 1, and final, so the runtime types stored in the
     * shared fields stay fixed for the object's life.
     */
    public final int kind;

    /**
     * Holds a String when kind is 0 and a BookItem when kind is 1.
     */
    public final Object bookOrText;

    /**
     * Holds a functions.BinaryAction for kind 0 and a functions.Action for kind 1, typed as
     * base.Function so that both fit.
     */
    public final base.Function callback;
    public final int changedBits;
    /**
     * Holds a String for kind 0 and a Float for kind 1; weight likewise holds a Function1 for kind
     * 0 and a Float for kind 1.
     */
    public final Object sizeOrValue;
    public final Object weight;
    public final boolean selected;
    public final boolean enabled;
    public final ui.Modifier modifier;
    public final int defaultBits;

    public BookItemLambda(String book, boolean selected, functions.Function1 weight, ui.Modifier modifier, String sizeOrValue, functions.BinaryAction callback, boolean enabled, int changedBits, int defaultBits) {
        this.kind = 0;
        this.bookOrText = book;
        this.selected = selected;
        this.weight = weight;
        this.modifier = modifier;
        this.sizeOrValue = sizeOrValue;
        this.callback = callback;
        this.enabled = enabled;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    public BookItemLambda(BookItem book, ui.Modifier modifier, Float sizeOrValue, boolean selected, Float weight, boolean enabled, functions.Action callback, int changedBits, int defaultBits) {
        this.kind = 1;
        this.bookOrText = book;
        this.modifier = modifier;
        this.sizeOrValue = sizeOrValue;
        this.selected = selected;
        this.weight = weight;
        this.enabled = enabled;
        this.callback = callback;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int n2;
        switch (kind) {
            case 1: {
                Object it = composer;
                runtime.Composer composerFactory = (runtime.Composer) it;
                n2 = ((Integer) changed).intValue();
                int changedFlags = changedBits;
                int n3 = this.defaultBits;
                BookItem book = (BookItem) this.bookOrText;
                ui.Modifier m = this.modifier;
                Float f1 = (Float) this.sizeOrValue;
                boolean currentRoot = this.selected;
                Float f2 = (Float) this.weight;
                boolean enabled = this.enabled;
                functions.Action a1 = (functions.Action) this.callback;
                // Kind 1 passes the stored changedBits and defaultBits as they are, followed by
                // the composer and the incoming changed value.
                return BooksLibraryKt.coverTileContent(book, m, f1, currentRoot, f2, enabled, a1, changedFlags, n3, composerFactory, n2);
            }

            default: {
                Object it2 = composer;
                runtime.Composer composerFactory2 = (runtime.Composer) it2;
                n2 = ((Integer) changed).intValue();
                // The incoming value is overwritten. The flags sent on are the stored changedBits
                // with bit 0 forced on, run through updateChangedFlags, so a stored 4 is sent as
                // updateChangedFlags(5).
                n2 = runtime.StateKt.updateChangedFlags(changedBits | 1);
                Object f = this.bookOrText;
                String t = (String) f;
                boolean selected = this.selected;
                functions.Function1 f1 = (functions.Function1) this.weight;
                ui.Modifier m = this.modifier;
                String usage = (String) this.sizeOrValue;
                functions.BinaryAction b = (functions.BinaryAction) this.callback;
                boolean enabled = this.enabled;
                int flags = this.defaultBits;
                ComponentsKt2.SelectableItem(t, selected, f1, m, usage, b, enabled, composerFactory2, n2, flags);
                return base.Unit.INSTANCE;
            }

        }
    }
}
