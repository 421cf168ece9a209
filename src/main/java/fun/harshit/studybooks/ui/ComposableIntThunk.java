/*
 * Zero-argument action that holds one int and passes it to one of six handlers chosen by kind,
 * across the paged reader, reader preferences and settings screens.
 */
package fun.harshit.studybooks.ui;

public final class ComposableIntThunk implements c2.a {
    // Which call invoke() forwards to.
    public final int kind;
    public final int value;

    public ComposableIntThunk(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Kinds 3 and 4 both call ComposableSingletons$SettingsUiKt$9 with the same value; any
        // kind above 4 or below 0 goes to ReaderPrefsUiKt.onPrefValue.
        switch (kind) {
            case 0:
                return BooksPagedKt$ImageReaderBody$8$1.onValue(value);
            case 1:
                return ComposableSingletons$ReaderPrefsUiKt$10.onValue(value);
            case 2:
                return ComposableSingletons$SettingsUiKt$6.onValue(value);
            case 3:
                return ComposableSingletons$SettingsUiKt$9.selectValue(value);
            case 4:
                return ComposableSingletons$SettingsUiKt$9.applyValue(value);
            default:
                return ReaderPrefsUiKt.onPrefValue(value);
        }
    }
}
