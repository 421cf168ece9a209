/*
 * Holds the suspended state of EventUploader.flushEvents between resumptions: saved ints, a long,
 * the uploader, the step label and the last result. On resume it records the result, sets label's
 * top bit and calls flushEvents again with itself.
 */
package app.telemetry;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlushEventsContinuation extends ContinuationImpl {
    public int I$0;
    public int I$1;
    public int I$2;
    public long J$0;
    public EventUploader L$0;
    public int label;
    public Object result;
    public final EventUploader this$0;

    public FlushEventsContinuation(final EventUploader this$0, final ContinuationImpl completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.flushEvents(false, 0, this);
    }
}
