/*
 * Wraps a no-argument block and adapts its result according to kind. Kind 2 returns the block's
 * text, or "unknown" when that text is blank. Kinds 0 and 1 run the block and return TRUE. Any
 * other kind passes the block to SyncEngine.isNotBlank.
 */
package app.ui;

import fun.harshit.studybooks.sync.SyncEngine;

public final class LazyValueLambda implements kotlin.jvm.functions.Function0 {

    public final int kind;

    public final kotlin.jvm.functions.Function0 block;

    public LazyValueLambda(kotlin.jvm.functions.Function0 block, int kind) {
        this.kind = kind;
        this.block = block;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 2:
                CharSequence text = (CharSequence) this.block.invoke();
                // The text is blank when empty or whitespace-only, so "" and "  " both give
                // "unknown".
                return (String) (kotlin.text.StringsKt.isBlank(text) ? "unknown" : text);
            default:
                return SyncEngine.isNotBlank(this.block);
            case 1:
                this.block.invoke();
                return Boolean.TRUE;
            case 0:
                this.block.invoke();
                return Boolean.TRUE;
        }
    }
}
