package fun.harshit.studybooks;

/**
 * Generated build-time configuration.
 */
public final class BuildConfig {
    public static final String BASE_URL = "https://studybooks.example";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String APPLICATION_ID = "com.example.studybooks";
    public static final String VERSION_NAME = "0.4.0";
    public static final int VERSION_CODE = 10;
}
