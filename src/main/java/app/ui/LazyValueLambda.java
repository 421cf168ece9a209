package app.ui;

import fun.harshit.studybooks.sync.SyncEngine;

public final class LazyValueLambda implements functions.Action {

    public final int kind;

    public final functions.Action block;

    public LazyValueLambda(functions.Action a, int i) {
        this.kind = i;
        this.block = a;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 run block only for its effect and return TRUE. Kind 2 turns a blank result
        // into "unknown". Any other kind defers to SyncEngine.isNotBlank.
        switch (kind) {
            case 2:
                CharSequence text = (CharSequence) ((functions.Action) this.block).invoke();
                return (String) (strings.StringChecks.isBlank(text) ? "unknown" : text);
            default:
                return SyncEngine.isNotBlank(this.block);
            case 1:
                ((functions.Action) this.block).invoke();
                return Boolean.TRUE;
            case 0:
                ((functions.Action) this.block).invoke();
                return Boolean.TRUE;
        }
    }
}
