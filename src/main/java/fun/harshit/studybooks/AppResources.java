/*
 * Groups integer resource ids into nested holder classes by resource kind (drawable, mipmap,
 * string, style, xml), so code refers to a resource as AppResources.kind.name. Each class here has
 * a private constructor, so none is instantiated and only the static fields are read.
 */
package fun.harshit.studybooks;

/**
 * Resource ids of the app.
 */
public final class AppResources {
    private AppResources() {}

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 2131034118;
        public static int ic_launcher_foreground = 2131034119;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131361792;
        public static int ic_launcher_round = 2131361793;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131427329;
    }

    public static final class style {
        private style() {}

        public static int Theme_StudyBooks = 2131492874;
    }

    public static final class xml {
        private xml() {}

        public static int data_extraction_rules = 2131623936;
    }
}
