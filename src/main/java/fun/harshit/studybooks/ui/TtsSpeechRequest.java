/*
 * Holds a built-in text-to-speech request until invoke, then passes the captured engine, text,
 * callbacks, rate and voice to ReaderTts.speakBuiltInImpl.
 */
package fun.harshit.studybooks.ui;

/**
 * Deferred call to ReaderTts.speakBuiltInImpl with the captured arguments.
 */
public final class TtsSpeechRequest implements c2.a {
    public final ReaderTts tts;
    public final String text, voice;
    public final c2.a onStart, onDone;
    public final float rate;
    public TtsSpeechRequest(ReaderTts tts, String text, c2.a onStart, c2.a onDone, float rate, String voice) { this.tts = tts; this.text = text; this.onStart = onStart; this.onDone = onDone; this.rate = rate; this.voice = voice; }
    /**
     * The argument order matches the constructor, and the result is returned as is.
     */
    @Override public Object invoke() { return ReaderTts.speakBuiltInImpl(tts, text, onStart, onDone, rate, voice); }
}
