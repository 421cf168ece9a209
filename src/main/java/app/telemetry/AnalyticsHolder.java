/*
 * Process-wide static slots for the telemetry store, queue and uploader, plus a shared HTTP
 * client. getStatus builds a snapshot from the store's counters.
 */
package app.telemetry;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class AnalyticsHolder {
    public static QueueStore store;
    public static EventQueue queue;
    public static EventUploader sender;
    public static volatile boolean initialized;
    /**
     * A connect may take 15 s and a read 60 s, but the whole call is capped at 90 s.
     */
    public static final OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).callTimeout(90L, TimeUnit.SECONDS).build();
    public static String source = "app";
    public static kotlin.jvm.functions.Function0 scheduler = () -> "unknown";


    public static TelemetryStatus getStatus() {
        final QueueStore store = AnalyticsHolder.store;
        // Until store is assigned there is nothing to report, so callers get null rather than
        // zeroes.
        if (store == null) {
            return null;
        }
        final EventQueue queue = AnalyticsHolder.queue;
        // With no queue yet, the pending count reads as 0. Counters that were never written also
        // read as 0 through getCounter.
        final int count = queue != null ? queue.store.getCount() : 0;
        final long sent = store.getCounter("sent");
        final long failed = store.getCounter("failed");
        store.getCounter("dropped");
        store.getCounter("retries");
        final long lastUploadAt = store.getCounter("lastUploadAt");
        store.getCounter("nextAttemptAt");
        return new TelemetryStatus(count, sent, failed, lastUploadAt);
    }
}
