/*
 * Captures everything BooksUiKt.bookScreen needs, so the call can be made later from a
 * two-argument invoke. That covers the item, edition, label, local book, download, eight
 * callbacks, a flag and three ints. invoke adds only the m_2 and Integer it is given and passes
 * every stored field in constructor order.
 */
package fun.harshit.studybooks.ui;

import N.m_2;

import fun.harshit.studybooks.data.BookEdition;
import fun.harshit.studybooks.data.BookItem;
import fun.harshit.studybooks.data.Dl;
import fun.harshit.studybooks.data.LocalBook;

public final class BooksUiScreenFunction implements c2.e_2 {
    public final BookItem item;
    public final BookEdition edition;
    public final String label;
    public final LocalBook localBook;
    public final Dl download;
    /**
     * onSelect, onAction, onChange and onSubmit are one-argument c2.c_2 callbacks; onBack, onOpen,
     * onDelete and onDismiss are zero-argument c2.a ones.
     */
    public final c2.c_2 onSelect;
    public final c2.c_2 onAction;
    public final c2.a onBack;
    public final c2.a onOpen;
    public final c2.c_2 onChange;
    public final c2.a onDelete;
    public final c2.a onDismiss;
    public final c2.c_2 onSubmit;
    public final boolean enabled;
    public final int index;
    /**
     * Keep changed and changedExtra in line with bookScreen's parameters: both are ints, so
     * swapping them would still compile but pass the wrong values.
     */
    public final int changed;
    public final int changedExtra;

    public BooksUiScreenFunction(BookItem item, BookEdition edition, String label, LocalBook localBook, Dl download,
            c2.c_2 onSelect, c2.c_2 onAction, c2.a onBack, c2.a onOpen, c2.c_2 onChange, c2.a onDelete, c2.a onDismiss,
            c2.c_2 onSubmit, boolean enabled, int index, int changed, int changedExtra) {
        this.item = item;
        this.edition = edition;
        this.label = label;
        this.localBook = localBook;
        this.download = download;
        this.onSelect = onSelect;
        this.onAction = onAction;
        this.onBack = onBack;
        this.onOpen = onOpen;
        this.onChange = onChange;
        this.onDelete = onDelete;
        this.onDismiss = onDismiss;
        this.onSubmit = onSubmit;
        this.enabled = enabled;
        this.index = index;
        this.changed = changed;
        this.changedExtra = changedExtra;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        m_2 composer = (m_2) o;
        // Unboxing throws NullPointerException if the second argument is null.
        int intValue = (Integer) o1;
        int changed = this.changed;
        int changedExtra = this.changedExtra;
        return BooksUiKt.bookScreen(item, edition, label, localBook, download, onSelect, onAction, onBack, onOpen, onChange,
                onDelete, onDismiss, onSubmit, this.enabled, index, changed, changedExtra, composer, intValue);
    }
}
