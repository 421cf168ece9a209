package app.telemetry;

public final class EventKind {
    public final int code;
    public final String kind;

    public EventKind(int i, String str) {
        this.code = i;
        this.kind = str;
    }

    /**
     * True for three fixed kinds, or when the F0 check on "upsert:" passes.
     */
    public final boolean isAccepted() {
        String str = this.kind;
        return str.equals("unknown_kind")
            || str.equals("bad_kind")
            || str.equals("too_large")
            || kotlin.text.StringsKt.startsWith(str, "upsert:", false);
    }
}
