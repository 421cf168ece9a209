/*
 * Kinds 0 and 1 copy the b() or a() value of an e0.u_2 argument into the shared state holder; any
 * other kind passes a Boolean and that holder to SyncSettingsKt.onSyncToggled.
 */
package app.ui;

import fun.harshit.studybooks.sync.SyncSettingsKt;

public final class BooleanStateCallback implements c2.c_2 {
    public final N.j0_2 state;
    public final int kind;

    public BooleanStateCallback(N.j0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                state.setValue(((e0.u_2) arg).b());
                return P1.G.a;
            case 1:
                state.setValue(((e0.u_2) arg).a());
                return P1.G.a;
            default:
                // Unboxing means a null argument throws here.
                boolean enabled = (Boolean) arg;
                return SyncSettingsKt.onSyncToggled(state, enabled);
        }
    }
}
