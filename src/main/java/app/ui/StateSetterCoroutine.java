/*
 * Coroutine body that sets the given boolean state to true when it runs. create builds a fresh
 * instance bound to a new continuation.
 */
package app.ui;

public final class StateSetterCoroutine extends V1.i_2 implements c2.e_2 {
    public final N.j0_2 state;

    public StateSetterCoroutine(N.j0_2 state, T1.d_2 continuation) {
        super(2, continuation);
        this.state = state;
    }

    @Override
    public final T1.d_2 create(Object obj, T1.d_2 continuation) {
        return new StateSetterCoroutine(this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke builds a new instance and runs invokeSuspend once with unit. The body never
        // suspends, so invoke returns unit directly.
        StateSetterCoroutine stateSetterCoroutine = (StateSetterCoroutine) create((n2.w_2) obj, (T1.d_2) obj2);
        P1.G unit = P1.G.a;
        stateSetterCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        U1.a suspended = U1.a.COROUTINE_SUSPENDED;
        p0.f_2.T(obj);
        this.state.setValue(Boolean.TRUE);
        return P1.G.a;
    }
}
