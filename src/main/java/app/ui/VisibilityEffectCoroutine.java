/*
 * Coroutine body that copies the latest value of visibilityState into visibleFlow and, when that
 * value has changed, may call performHaptic on the view. create makes a fresh instance for each
 * run, and invoke drives it straight through invokeSuspend.
 */
package app.ui;

import android.view.View;

public final class VisibilityEffectCoroutine extends V1.i_2 implements c2.e_2 {
    public final K.X0_2 visibilityState;
    public final View view;
    public final N.j0_2 visibleFlow;

    public VisibilityEffectCoroutine(K.X0_2 information, View view, N.j0_2 flow, T1.d_2 operation) {
        super(2, operation);
        this.visibilityState = information;
        this.view = view;
        this.visibleFlow = flow;
    }

    @Override
    public final T1.d_2 create(Object var1, T1.d_2 var2) {
        // The new instance shares the same state, view and flow but takes the new continuation.
        return new VisibilityEffectCoroutine(this.visibilityState, this.view, this.visibleFlow, var2);
    }

    @Override
    public final Object invoke(Object var1, Object var2) {
        VisibilityEffectCoroutine coroutine = (VisibilityEffectCoroutine) this.create(var1, (T1.d_2) var2);
        P1.G unit = P1.G.a;
        // invokeSuspend shows no suspension point, so it finishes here; its result is dropped in
        // favour of unit.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        p0.f_2.T($result);
        K.X0_2 state = this.visibilityState;
        K.Y0_2 current = state.b();
        // This is a reference comparison. When the values match, nothing is written and no haptic
        // runs, so repeated runs with an unchanged state do nothing.
        if (current != (K.Y0_2) this.visibleFlow.getValue()) {
            this.visibleFlow.setValue(state.b());
            // Any state other than hidden triggers feedback on the view
            if (state.b() != K.Y0_2.Hidden) {
                ComponentsKt2.performHaptic(this.view);
            }
        }

        return P1.G.a;
    }
}
