/*
 * Serves two purposes, chosen by kind. Kind 0 is a composable slot that runs the stored
 * two-argument content unless the composer can skip the group. Any other kind builds a modifier:
 * it remembers a focus flag and a callback bound to it, attaches a focus-change listener, and adds
 * a shimmer border while the flag is true. The content field holds a BinaryAction for kind 0 and a
 * graphics.Brush otherwise.
 */
package app.ui;

public final class FocusLambda implements functions.ComposableSlot {

    public final int kind;

    public final Object content;

    public FocusLambda(int kind, Object content) {
        this.kind = kind;
        this.content = content;
    }

    @Override
    public final Object invoke(Object param, Object param2, Object arg2) {
        switch (kind) {
            case 0: {
                scopes.Scope rScope = (scopes.Scope) param;
                runtime.Composer composer = (runtime.Composer) param2;
                runtime.ComposerImpl impl;
                // The test (changed & 0x11) == 16 passes when bit 4 is set and bit 0 is clear, and
                // only then may a skipping composer jump to the group end. So 16 or 18 can skip,
                // while 17 or 0 run the content.
                if ((((Number) arg2).intValue() & 0x11) == 16 && (impl = (runtime.ComposerImpl) composer).isSkipping()) {
                    impl.skipToGroupEnd();
                } else {
                    // The content is invoked with changed flags of 0.
                    Integer i = 0;
                    ((functions.BinaryAction) this.content).invoke(composer, i);
                }
                return base.Unit.INSTANCE;
            }
            default: {
                ui.Modifier q = (ui.Modifier) param;
                runtime.Composer composer = (runtime.Composer) param2;
                ((Number) arg2).intValue();
                runtime.ComposerImpl impl = (runtime.ComposerImpl) composer;
                // Two nested replace groups open here; the inner one closes at the first endGroup
                // and the outer one just before returning, so these start and end calls must stay
                // paired in this order.
                impl.startReplaceGroup(-74270857);
                impl.startReplaceGroup(520808966);
                Object remembered = impl.rememberedValue();
                runtime.Composer.Companion.getClass();
                runtime.Sentinel empty = runtime.ComposerCompanion.Empty;
                // Remembered focus flag, created once.
                if (remembered == empty) {
                    remembered = runtime.StateKt.mutableStateOf(Boolean.FALSE, runtime.Sentinel.STRUCTURAL);
                    impl.updateRememberedValue(remembered);
                }
                runtime.MutableState focused = (runtime.MutableState) remembered;
                // The callback is created only when its remembered slot is empty, so later
                // compositions reuse the same callback object bound to the same focus state.
                Object callback = compose.Groups.nextRemembered(impl, false, 520810845);
                if (callback == empty) {
                    callback = new StateLambda(focused, 1);
                    impl.updateRememberedValue(callback);
                }
                functions.Function1 onFocus = (functions.Function1) callback;
                impl.endGroup(false);
                // The focus listener is always attached. The shimmer border, built from
                // Dimens.focusBorder, the current accent and the stored brush, is added only while
                // the focus flag reads true; otherwise an empty Modifier is chained.
                ui.Modifier result = androidx.compose.ui.focus.a.b(q, onFocus)
                        .then(((Boolean) focused.getValue()).booleanValue()
                        ? unit.MathUtils.shimmer(ui.Modifier.Companion, Dimens.focusBorder, AppStateHolder.current().accent, (graphics.Brush) this.content) : ui.Modifier.Companion);
                impl.endGroup(false);
                return result;
            }
        }
    }
}
