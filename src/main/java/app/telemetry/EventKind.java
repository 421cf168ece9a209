package app.telemetry;

public final class EventKind {
    public final int index;
    public final String reason;

    public EventKind(int index, String reason) {
        this.index = index;
        this.reason = reason;
    }

    /**
     * True for three fixed reasons, or for one that starts with "upsert:".
     */
    public final boolean isAccepted() {
        return reason.equals("unknown_kind")
            || reason.equals("bad_kind")
            || reason.equals("too_large")
            || kotlin.text.StringsKt.startsWith(reason, "upsert:", false);
    }
}
