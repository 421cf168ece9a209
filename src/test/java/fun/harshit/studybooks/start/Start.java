package fun.harshit.studybooks.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The app's start: `mvn -q test-compile exec:exec@start` runs this main, which runs AppLauncher under Robolectric. */
public final class Start {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = new JUnitCore().run(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric's main thread is not a daemon: exit, or the JVM waits for it forever.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
