package fun.harshit.studybooks.ui;

/**
 * Runnable posting a TTS progress event or a ReaderBridge callback, chosen by {@code kind}.
 */
public final class RunnableRouter implements Runnable {
    public final int kind;
    public final Object target;
    public final String text;
    public RunnableRouter(Object target, String text, int kind) { this.kind = kind; this.target = target; this.text = text; }
    /**
     * Kinds 0 to 2 need a ReaderTts target, and any other kind treats target as a c2.a. A wrong
     * type throws inside run.
     */
    @Override public void run() { switch (kind) { case 0: ReaderTts$onInit$1$1.notifyStart((ReaderTts) target, text); break; case 1: ReaderTts$onInit$1$1.notifyError((ReaderTts) target, text); break; case 2: ReaderTts$onInit$1$1.notifyDone((ReaderTts) target, text); break; default: ReaderBridge.runSafely((c2.a) target, text); break; } }
}
