/*
 * Captures a ReaderTts. invoke() passes its argument as a String to speakNext when kind is 0, or
 * as an N.K_2 to ttsCleanup for every other kind.
 */
package fun.harshit.studybooks.ui;

public final class TtsCallThunk implements c2.c_2 {
    public final int kind;
    public final ReaderTts tts;
    public TtsCallThunk(ReaderTts tts, int kind) { this.kind = kind; this.tts = tts; }
    @Override public final Object invoke(Object arg) {
        switch (kind) {
            case 0: return BooksReaderKt.speakNext(this.tts, (String) arg);
            default: return BooksReaderKt.ttsCleanup(this.tts, (N.K_2) arg);
        }
    }
}
