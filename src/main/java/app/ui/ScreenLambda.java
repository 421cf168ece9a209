/*
 * Holds the arguments of one of three composable calls and replays that call on invoke. Each
 * constructor fixes switching at 0, 1 or 2, and the shared fields value, items and slot take a
 * different type in each mode. The casts in invoke rely on those types.
 */
package app.ui;

import fun.harshit.studybooks.ui.BooksWebKt;

import java.util.Set;

public final class ScreenLambda implements c2.e_2 {
    public final int switching;
    public final c2.a onClick;
    public final Object value;
    public final Object items;
    public final Object slot;
    public final int changed;
    public final int flags;

    /**
     * Mode 0: value is the modifier, items a Set and slot a V.c_2 content block.
     */
    public ScreenLambda(c2.a onClick, Z.q_2 value, Set items, V.c_2 slot, int changed, int flags) {
        this.switching = 0;
        this.onClick = onClick;
        this.value = value;
        this.items = items;
        this.slot = slot;
        this.changed = changed;
        this.flags = flags;
    }

    /**
     * Mode 1: items is the leading text, value the modifier and slot the trailing text.
     */
    public ScreenLambda(String items, Z.q_2 value, c2.a onClick, String slot, int changed, int flags) {
        this.switching = 1;
        this.items = items;
        this.value = value;
        this.onClick = onClick;
        this.slot = slot;
        this.changed = changed;
        this.flags = flags;
    }

    /**
     * Mode 2: value and items are Strings and slot is a c2.e_2; changed is later passed on without
     * adjustment.
     */
    public ScreenLambda(String value, String items, int changed, c2.e_2 slot, c2.a onClick, int flags) {
        this.switching = 2;
        this.value = value;
        this.items = items;
        this.changed = changed;
        this.slot = slot;
        this.onClick = onClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object integer) {
        switch (this.switching) {
            case 0:
                {
                    N.m_2 composerObj = (N.m_2) composer;
                    // Modes 0 and 1 set the low bit of changed before b0, ignore the integer
                    // argument and return P1.G.a.
                    int updatedChanged = N.d_2.b0(this.changed | 1);
                    V.c_2 content = (V.c_2) this.slot;
                    ComponentsKt2.SelectableGroup(this.onClick, (Z.q_2) this.value, (Set) this.items, content, composerObj, updatedChanged, this.flags);
                    return P1.G.a;
                }
            case 1:
                {
                    N.m_2 composerObj = (N.m_2) composer;
                    int updatedChanged = N.d_2.b0(this.changed | 1);
                    String trailing = (String) this.slot;
                    ComponentsKt2.TextActionRow((String) this.items, (Z.q_2) this.value, this.onClick, trailing, composerObj, updatedChanged, this.flags);
                    return P1.G.a;
                }
            default:
                {
                    N.m_2 composerObj = (N.m_2) composer;
                    int intValue = (Integer) integer;
                    // Any switching other than 0 or 1 reaches this path, which also forwards the
                    // unboxed integer and returns the dialog call's own result.
                    return BooksWebKt.showWebReaderDialog((String) this.value, (String) this.items, this.changed, (c2.e_2) this.slot, this.onClick, this.flags, composerObj, intValue);
                }
        }
    }
}
