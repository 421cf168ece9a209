package app.telemetry;

import Q1.G;

public abstract class KnownApps {
    public static final Object knownApps;

    static {
        // Pairs a short name with a package id; several of these packages also appear in
        // SuiteIdentity's lists.
        knownApps = G.D(
            new P1.j_2("studyhome", "com.example.studylauncher"),
            new P1.j_2("leetcode", "com.example.leetcodecompanion"),
            new P1.j_2("studymedia", "com.example.studymedia"),
            new P1.j_2("studybooks", "com.example.studybooks"),
            new P1.j_2("studynews", "com.example.studynews"),
            new P1.j_2("studymarkets", "com.example.studymarkets")
        );
    }
}
