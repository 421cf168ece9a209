/*
 * Finds the suite token for this app and keeps it in the private "suite" preferences. A token
 * already stored there is used as is. Otherwise isSuiteInstalled asks each known sibling app's
 * content provider in turn. readIdentity first checks that the provider belongs to that package
 * and shares this app's signature, then copies the token and device id into preferences.
 * tokenSource records where the current token came from: "own" for one found at construction, a
 * package name after a copy, or null.
 */
package app.telemetry;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

public final class SuiteIdentity {
    public static final SuiteIdentityCompanion Companion = new SuiteIdentityCompanion();
    public static final List leetcodePackages;
    public static final List studyPackages;
    public String tokenSource;
    public final Context context;
    public final Prefs prefs;

    static {
        leetcodePackages = kotlin.collections.CollectionsKt.listOf(new String[]{
                "com.example.leetcodecompanion",
                "com.example.leetcodecompanion.debug"});
        studyPackages = kotlin.collections.CollectionsKt.listOf(new String[]{
                "com.example.studymedia",
                "com.example.studybooks",
                "com.example.studynews",
                "com.example.studymarkets"});
    }

    public SuiteIdentity(final Application application) {
        this.prefs = new Prefs(application, "suite");
        this.context = application.getApplicationContext();
        final String token = this.prefs.getString("token");
        // Only a non-blank stored token counts. Otherwise the source stays null until readIdentity
        // succeeds.
        this.tokenSource = token != null && !kotlin.text.StringsKt.isBlank(token) ? "own" : null;
    }

    // Uses a token of its own first, then asks the other suite apps' providers for one.
    public static boolean isSuiteInstalled(final SuiteIdentity identity) {
        if (identity.getToken() != null) {
            return true;
        }
        // The first provider that hands over a token ends the search, so later packages are not
        // queried.
        for (final Object item : SuiteIdentity.leetcodePackages) {
            final String next = (String) item;
            if (identity.readIdentity(Uri.parse("content://" + next + ".token/token"), next)) {
                return true;
            }
        }
        for (final Object item : SuiteIdentity.studyPackages) {
            final String next2 = (String) item;
            if (identity.readIdentity(Uri.parse("content://" + next2 + ".suite/identity"), next2)) {
                return true;
            }
        }
        // Reached only when every provider failed; it rereads preferences rather than returning
        // false outright.
        return identity.getToken() != null;
    }

    public final String getToken() {
        final String string = this.prefs.getString("token");
        // Blank, whitespace-only and missing values all read as no token.
        if (string == null || kotlin.text.StringsKt.isBlank(string)) {
            return null;
        }
        return string;
    }

    // Reads the token and device id from another app's provider and stores them on success. Only a
    // provider that the named package declares, signed like this app, is asked.
    public final boolean readIdentity(final Uri uri, final String tokenSource) {
        String deviceId = null;
        Object result;
        try {
            final PackageManager packageManager = this.context.getPackageManager();
            // The authority is the host part of the uri, such as <package>.token.
            final ProviderInfo provider = packageManager.resolveContentProvider(uri.getAuthority(), 0);
            // The provider must exist, be declared by the package being asked, and carry a
            // matching signature. Otherwise nothing is queried.
            if (provider == null || !tokenSource.equals(provider.packageName)
                    || packageManager.checkSignatures(this.context.getPackageName(), tokenSource) != PackageManager.SIGNATURE_MATCH) {
                return false;
            }
            // A null cursor, like an empty one, ends with no token and false.
            final Cursor cursor = this.context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                result = null;
            } else {
                Throwable failure = null;
                try {
                    if (cursor.moveToFirst()) {
                        final int deviceIdIndex = cursor.getColumnIndex("deviceId");
                        // getColumnIndex gives -1 for an absent column, which yields null rather
                        // than an exception.
                        deviceId = deviceIdIndex >= 0 ? cursor.getString(deviceIdIndex) : null;
                        final int tokenIndex = cursor.getColumnIndex("token");
                        result = tokenIndex >= 0 ? cursor.getString(tokenIndex) : null;
                    } else {
                        result = null;
                    }
                } catch (Throwable e) {
                    failure = e;
                    // The error is recorded so closeFinally can attach it, then rethrown; the
                    // outer catch turns it into a failure.
                    throw e;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(cursor, failure);
                }
            }
        } catch (Throwable e) {
            // Any throwable here, such as a SecurityException from the query, becomes a failure
            // and then false.
            result = kotlin.ResultKt.createFailure(e);
        }
        final String token = (String) ((result instanceof kotlin.Result.Failure) ? null : result);
        // A missing or blank token returns false without storing anything, even a device id that
        // was read.
        if (token == null || kotlin.text.StringsKt.isBlank(token)) {
            return false;
        }
        // Surrounding whitespace is stripped before saving, so " abc\n" is stored as abc. The
        // device id is saved unchanged.
        final String trimmed = kotlin.text.StringsKt.trim((CharSequence) token).toString();
        this.prefs.putString("token", trimmed);
        if (deviceId != null) {
            // Without a deviceId value, the previously saved device id is kept.
            this.prefs.putString("deviceId", deviceId);
        }
        // The source becomes the package that supplied the token.
        this.tokenSource = tokenSource;
        return true;
    }
}
