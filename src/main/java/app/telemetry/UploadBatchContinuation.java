/*
 * Holds the suspended state of EventUploader.uploadBatch: the uploader, a list, an int, the step
 * label and the last result. On resume it stores the result, sets label's top bit and re-enters
 * uploadBatch with a null list and itself.
 */
package app.telemetry;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.List;

public final class UploadBatchContinuation extends ContinuationImpl {
    public EventUploader L$0;
    public List L$1;
    public int I$0;
    public int label;
    public Object result;
    public final EventUploader this$0;

    public UploadBatchContinuation(final EventUploader this$0, final ContinuationImpl completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.uploadBatch((List) null, this);
    }
}
