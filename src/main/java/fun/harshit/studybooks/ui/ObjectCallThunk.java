/*
 * Holds a single untyped value. invoke() treats it as a List for createVerseState when kind is 0,
 * and as a ReaderBridge for dispatchTap for every other kind.
 */
package fun.harshit.studybooks.ui;

import java.util.List;

public final class ObjectCallThunk implements c2.a {
    public final int kind;
    public final Object value;
    public ObjectCallThunk(int kind, Object value) { this.kind = kind; this.value = value; }
    @Override public final Object invoke() {
        switch (kind) {
            case 0: return BooksGitaKt.createVerseState((List) this.value);
            default: return ReaderBridge.dispatchTap((ReaderBridge) this.value);
        }
    }
}
