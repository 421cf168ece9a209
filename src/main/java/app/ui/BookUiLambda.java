/*
 * Holds the arguments of one of two composable calls and replays that call when invoked. The
 * constructor used fixes switching at 0 or 1, and the shared fields change role with it.
 */
package app.ui;

import fun.harshit.studybooks.ui.BooksUiKt;

public final class BookUiLambda implements c2.e_2 {
    public final int switching;
    public final int changed;
    public final Z.q_2 modifier;
    /**
     * Holds an m0.g_2 in mode 0 and a String in mode 1.
     */
    public final Object timestamp;
    public final long value;

    public BookUiLambda(m0.g_2 timestamp, Z.q_2 modifier, long value, int changed) {
        this.switching = 0;
        this.timestamp = timestamp;
        this.modifier = modifier;
        this.value = value;
        this.changed = changed;
    }

    /**
     * The String is kept in timestamp and the long timestamp argument in value.
     */
    public BookUiLambda(String value, long timestamp, Z.q_2 modifier, int changed) {
        this.switching = 1;
        this.timestamp = value;
        this.value = timestamp;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object integer) {
        switch (this.switching) {
            case 0:
                {
                    N.m_2 composerObj = (N.m_2) composer;
                    // Mode 0 sets the low bit of changed before b0 and ignores the integer
                    // argument.
                    int changedValue = N.d_2.b0(this.changed | 1);
                    Z.q_2 modifierValue = this.modifier;
                    long valuex = this.value;
                    ComponentsKt2.TopBar((m0.g_2) this.timestamp, modifierValue, valuex, composerObj, changedValue);
                    return P1.G.a;
                }
            default:
                {
                    N.m_2 composerObj = (N.m_2) composer;
                    int intValue = (Integer) integer;
                    Z.q_2 modifierValue = this.modifier;
                    int changedValue = this.changed;
                    // Mode 1 passes changed unaltered, along with the unboxed integer, and returns
                    // whatever renderCoverMark returns.
                    return BooksUiKt.renderCoverMark((String) this.timestamp, this.value, modifierValue, changedValue, composerObj, intValue);
                }
        }
    }
}
