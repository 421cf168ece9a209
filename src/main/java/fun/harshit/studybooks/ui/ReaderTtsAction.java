/*
 * Zero-argument action that carries the reader's whole text-to-speech context: start index, page
 * data, offsets, ReaderTts, document, WebView array, book, and twelve N.j0_2 and N.g0_2 state
 * holders. invoke forwards all twenty values unchanged, in one fixed order, to one of three
 * handlers. Kind 0 goes to ttsStart, kind 1 to ttsQueueStartIndex and any other kind to
 * ttsQueueResume. The first constructor always sets kind 0; the second takes kind as its last
 * argument.
 */
package fun.harshit.studybooks.ui;

import N1.Q1_2;

import android.webkit.WebView;

import fun.harshit.studybooks.data.LocalBook;
import fun.harshit.studybooks.data.ReaderDoc;

public final class ReaderTtsAction implements c2.a {
    // Which call invoke() forwards to.
    public final int kind;
    /**
     * Passed first to every handler; this class never changes it.
     */
    public final int startIndex;
    public final N.j0_2 textState;
    public final int pageCount;
    public final Q1_2 pager;
    /**
     * The array reference is kept, so whoever built it and the handler that runs share the same
     * array, and writes by either are seen by the other.
     */
    public final int[] offsets;
    public final ReaderTts tts;
    /**
     * chunkIndex, sentenceIndex, queueIndex, queueSize and spokenCount are N.g0_2 holders; the
     * other state fields are N.j0_2, and each goes to the same parameter position in all three
     * handlers.
     */
    public final N.g0_2 chunkIndex;
    public final N.j0_2 speakingState;
    public final ReaderDoc doc;
    /**
     * Kept by reference like offsets, so a WebView stored into the array after construction is
     * visible when invoke runs.
     */
    public final WebView[] webViews;
    public final N.g0_2 sentenceIndex;
    public final N.j0_2 highlightState;
    public final N.j0_2 playingState;
    public final N.j0_2 pausedState;
    public final N.g0_2 queueIndex;
    public final N.g0_2 queueSize;
    public final N.g0_2 spokenCount;
    public final N.j0_2 queueState;
    /**
     * The book comes second to last in every handler call, just before progressState.
     */
    public final LocalBook book;
    public final N.j0_2 progressState;

    public ReaderTtsAction(int startIndex, N.j0_2 textState, int pageCount, Q1_2 pager, int[] offsets, ReaderTts tts,
            N.g0_2 chunkIndex, N.j0_2 speakingState, ReaderDoc doc, WebView[] webViews, N.g0_2 sentenceIndex,
            N.j0_2 highlightState, N.j0_2 playingState, N.j0_2 pausedState, N.g0_2 queueIndex, N.g0_2 queueSize,
            N.g0_2 spokenCount, N.j0_2 queueState, LocalBook book, N.j0_2 progressState) {
        kind = 0;
        this.startIndex = startIndex;
        this.textState = textState;
        this.pageCount = pageCount;
        this.pager = pager;
        this.offsets = offsets;
        this.tts = tts;
        this.chunkIndex = chunkIndex;
        this.speakingState = speakingState;
        this.doc = doc;
        this.webViews = webViews;
        this.sentenceIndex = sentenceIndex;
        this.highlightState = highlightState;
        this.playingState = playingState;
        this.pausedState = pausedState;
        this.queueIndex = queueIndex;
        this.queueSize = queueSize;
        this.spokenCount = spokenCount;
        this.queueState = queueState;
        this.book = book;
        this.progressState = progressState;
    }

    /**
     * Apart from moving tts and offsets ahead of textState and adding kind at the end, the
     * parameters match the first constructor; tts and offsets have their own types, so a call
     * written in the other order does not compile.
     */
    public ReaderTtsAction(int startIndex, ReaderTts tts, int[] offsets, N.j0_2 textState, int pageCount, Q1_2 pager,
            N.g0_2 chunkIndex, N.j0_2 speakingState, ReaderDoc doc, WebView[] webViews, N.g0_2 sentenceIndex,
            N.j0_2 highlightState, N.j0_2 playingState, N.j0_2 pausedState, N.g0_2 queueIndex, N.g0_2 queueSize,
            N.g0_2 spokenCount, N.j0_2 queueState, LocalBook book, N.j0_2 progressState, int kind) {
        this.kind = kind;
        this.startIndex = startIndex;
        this.tts = tts;
        this.offsets = offsets;
        this.textState = textState;
        this.pageCount = pageCount;
        this.pager = pager;
        this.chunkIndex = chunkIndex;
        this.speakingState = speakingState;
        this.doc = doc;
        this.webViews = webViews;
        this.sentenceIndex = sentenceIndex;
        this.highlightState = highlightState;
        this.playingState = playingState;
        this.pausedState = pausedState;
        this.queueIndex = queueIndex;
        this.queueSize = queueSize;
        this.spokenCount = spokenCount;
        this.queueState = queueState;
        this.book = book;
        this.progressState = progressState;
    }

    @Override
    public final Object invoke() {
        // Kind 0 from the first constructor goes to ttsStart; kinds 1 and 2 need the second
        // constructor, and any value other than 0 or 1, negative ones included, resumes the queue.
        switch (kind) {
            case 0:
                {
                    // The locals only alias the fields; all three branches pass the same twenty
                    // fields in the same order, so a new field needs adding to each call alike.
                    N.g0_2 spokenCount = this.spokenCount;
                    N.j0_2 queueState = this.queueState;
                    return BooksReaderKt.ttsStart(this.startIndex, textState, pageCount, pager, this.offsets, this.tts,
                            chunkIndex, speakingState, doc, webViews, sentenceIndex, highlightState, playingState,
                            pausedState, queueIndex, queueSize, spokenCount, queueState, book, progressState);
                }
            // Starting the queue at startIndex uses the same inputs as ttsStart; only the target
            // method differs.
            case 1:
                {
                    N.g0_2 spokenCount = this.spokenCount;
                    N.j0_2 queueState = this.queueState;
                    int startIndex = this.startIndex;
                    ReaderTts tts = this.tts;
                    int[] offsets = this.offsets;
                    return BooksReaderKt$PagedBody$22$1$9.ttsQueueStartIndex(startIndex, textState, pageCount, pager,
                            offsets, tts, chunkIndex, speakingState, doc, webViews, sentenceIndex, highlightState,
                            playingState, pausedState, queueIndex, queueSize, spokenCount, queueState, book,
                            progressState);
                }
            // Resuming reads the same snapshot of fields; the holders are shared objects, so the
            // handler sees their current contents, not values from construction.
            default:
                {
                    N.g0_2 spokenCount = this.spokenCount;
                    N.j0_2 queueState = this.queueState;
                    int startIndex = this.startIndex;
                    ReaderTts tts = this.tts;
                    int[] offsets = this.offsets;
                    return BooksReaderKt$PagedBody$22$1$9.ttsQueueResume(startIndex, textState, pageCount, pager,
                            offsets, tts, chunkIndex, speakingState, doc, webViews, sentenceIndex, highlightState,
                            playingState, pausedState, queueIndex, queueSize, spokenCount, queueState, book,
                            progressState);
                }
        }
    }
}
