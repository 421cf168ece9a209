/*
 * Captures every argument of a GroupRow call and re-issues that call with the composer it is
 * handed. The integer passed to invoke is read but then replaced. Both stored changed masks go
 * through updateChangedFlags, and defaultBits is passed on unchanged. Unit is returned.
 */
package app.ui;

public final class ContentCallLambda implements functions.BinaryAction {

    public final ui.Modifier modifier;
    public final interaction.InteractionSource state;
    public final boolean enabled;
    public final String title;
    public final String subtitle;
    public final functions.BinaryAction onClick;
    public final String tag;
    public final long id;
    public final functions.BinaryAction onLongClick;
    public final boolean isEnabled;
    public final boolean isSelected;
    public final boolean isVisible;
    public final int paddingStart;
    public final int changedBits;
    public final int changedBits2;
    public final int defaultBits;

    /**
     * The parameters map in order onto the fields. Several share a type: three Strings, two
     * BinaryActions, four booleans beyond the first, and four ints. Reordering arguments at a call
     * site would therefore still compile but would swap values.
     */
    public ContentCallLambda(ui.Modifier b, interaction.InteractionSource c, boolean d, String e, String f, functions.BinaryAction g, String h, long i, functions.BinaryAction j, boolean k, boolean l, boolean m, int n, int o, int p, int q) {
        this.modifier = b;
        this.state = c;
        this.enabled = d;
        this.title = e;
        this.subtitle = f;
        this.onClick = g;
        this.tag = h;
        this.id = i;
        this.onLongClick = j;
        this.isEnabled = k;
        this.isSelected = l;
        this.isVisible = m;
        this.paddingStart = n;
        this.changedBits = o;
        this.changedBits2 = p;
        this.defaultBits = q;
    }

    @Override
    public final Object invoke(Object variant, Object fileName) {
        Object it = variant;
        runtime.Composer composerFactory = (runtime.Composer) it;
        // A switch on the constant 0 that always takes the default branch, so invoke has a single
        // path.
        switch (0) {
            default:
                int appendIndex = ((Integer) fileName).intValue();
                // Only the first mask gets bit 0 forced on before updating; for example, a stored
                // 6 becomes updateChangedFlags(7).
                appendIndex = runtime.StateKt.updateChangedFlags(this.changedBits | 1);
                // The second mask is updated without forcing bit 0.
                int i = runtime.StateKt.updateChangedFlags(this.changedBits2);
                int pS = this.paddingStart;
                int flags = this.defaultBits;
                ComponentsKt2.GroupRow(this.modifier, this.state, this.enabled, this.title, this.subtitle, this.onClick, this.tag, this.id, this.onLongClick, this.isEnabled, this.isSelected, this.isVisible, pS, composerFactory, appendIndex, i, flags);
                return base.Unit.INSTANCE;

        }
    }
}
