package app.telemetry;

import V1.c_2;

import java.util.List;

public final class FlushContinuation extends c_2 {
    public EventUploader L$0;
    public List L$1;
    public int I$0;
    public int label;
    public Object result;
    public final EventUploader this$0;

    public FlushContinuation(final EventUploader this$0, final c_2 completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Resumes uploadBatch with label's sign bit set; the null list is only a placeholder
        // argument.
        return this.this$0.uploadBatch((List) null, this);
    }
}
