/*
 * Fixed map from short app keys to Android package names, built once at class load. mapOf keeps
 * the entries in the listed order and returns a read-only map. The field is typed Object, so
 * readers must cast it.
 */
package app.telemetry;

import kotlin.collections.MapsKt;

public abstract class KnownApps {
    public static final Object knownApps;

    static {
        knownApps = MapsKt.mapOf(
            new kotlin.Pair("studyhome", "com.example.studylauncher"),
            new kotlin.Pair("leetcode", "com.example.leetcodecompanion"),
            new kotlin.Pair("studymedia", "com.example.studymedia"),
            new kotlin.Pair("studybooks", "com.example.studybooks"),
            new kotlin.Pair("studynews", "com.example.studynews"),
            new kotlin.Pair("studymarkets", "com.example.studymarkets")
        );
    }
}
