/*
 * Two-argument suspend lambda that runs a captured UiAction. invoke builds a fresh instance bound
 * to the given continuation and starts it. invokeSuspend returns whatever the action's invoke
 * returns.
 */
package app.telemetry;

import app.ui.UiAction;

import P1.G;

public final class RunSuspendLambda extends V1.i_2 implements c2.e_2 {
    public final UiAction $action;

    public RunSuspendLambda(UiAction uiAction, T1.d_2 contcb) {
        super(2, contcb);
        this.$action = uiAction;
    }

    @Override
    public final T1.d_2 create(Object obj, T1.d_2 contcb) {
        return new RunSuspendLambda(this.$action, contcb);
    }

    @Override
    public final Object invoke(Object readerSettings, Object contcb) {
        return ((RunSuspendLambda) create((n2.w_2) readerSettings, (T1.d_2) contcb)).invokeSuspend(G.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        U1.a suspended = U1.a.COROUTINE_SUSPENDED;
        p0.f_2.T(obj);
        return this.$action.invoke();
    }
}
