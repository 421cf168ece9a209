/*
 * Thin wrapper over one private SharedPreferences file, read and written by key. A read that
 * throws gives null instead of an exception.
 */
package app.telemetry;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {
    public final SharedPreferences preferences;

    public Prefs(final Application application, final String name) {
        this.preferences = application.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public final String getString(final String key) {
        Object result;
        try {
            // A stored value of another type makes getString throw ClassCastException. That and
            // any other throwable become null, and so does a missing key.
            result = preferences.getString(key, null);
        } catch (Throwable e) {
            result = kotlin.ResultKt.createFailure(e);
        }
        return (String) ((result instanceof kotlin.Result.Failure) ? null : result);
    }

    /**
     * The same read as getString, so Kotlin callers can write prefs["key"].
     */
    public final String get(final String key) {
        return getString(key);
    }

    public final void putString(final String key, final String str) {
        final SharedPreferences.Editor edit = preferences.edit();
        // Passing null deletes the key, so a later getString returns null.
        if (str == null) {
            edit.remove(key);
        } else {
            edit.putString(key, str);
        }
        // apply updates the in-memory values at once and writes them to disk in the background.
        edit.apply();
    }
}
