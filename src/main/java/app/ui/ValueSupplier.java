/*
 * Produces one of many app values on demand, chosen by a fixed index. The values include line
 * icons built from inline path data, font descriptors, a name-to-icon map, a default theme, and
 * values fetched from environment, ingest and sync helpers. Each invoke computes or fetches its
 * value again; nothing is cached here. Both font branches turn any thrown error into a null result
 * instead of letting it escape.
 */
package app.ui;

import android.graphics.Typeface;

import fun.harshit.studybooks.BooksEnv;
import fun.harshit.studybooks.BooksHomeKt;
import fun.harshit.studybooks.sync.BooksIngest;
import fun.harshit.studybooks.sync.Snap;
import fun.harshit.studybooks.sync.SyncEngine;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ValueSupplier implements functions.Action {

    /**
     * Fixed at construction. Values 0 to 28 pick specific values, and every other value, negatives
     * included, falls to the resolver branch.
     */
    public final int index;

    public ValueSupplier(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        Object nullValue = null;
        switch (index) {
            case 0:
                // Only this icon passes a second path string; the other icon branches pass null
                // there and differ only in name, path data and the first flag.
                return LineIcons.icon("DsMic", "M12 14a3 3 0 0 0 3-3V6a3 3 0 0 0-6 0v5a3 3 0 0 0 3 3z", true, false, 0.0F, "M7 11a5 5 0 0 0 10 0 M12 16v4 M9 20h6", 24);
            case 1:
                return LineIcons.icon("DsClock", "M12 3a9 9 0 1 0 0.01 0z M12 7v5l3 2", false, false, 0.0F, null, 56);
            case 2:
                return LineIcons.icon("DsExpand", "M14 4h6v6 M10 20H4v-6 M20 4l-6.5 6.5 M4 20l6.5-6.5", false, false, 0.0F, null, 56);
            case 3:
                return LineIcons.icon("DsRemove", "M6 12h12", false, false, 0.0F, null, 56);
            case 4:
                return LineIcons.icon("DsSnooze", "M12 4a8 8 0 1 0 0.01 0z M12 8v4l2.5 1.5", false, false, 0.0F, null, 56);
            case 5:
                return LineIcons.icon("DsSkipNext", "M6 6l8.5 6L6 18z M16 6h2.5v12H16z", true, false, 0.0F, null, 56);
            case 6:
                return LineIcons.icon("DsSkipPrev", "M18 6l-8.5 6L18 18z M5.5 6H8v12H5.5z", true, false, 0.0F, null, 56);
            case 7:
                Object result;
                try {
                    // Typeface creation is wrapped so that any Throwable becomes a failure value.
                    // The cast below then yields null instead of that failure, so callers get
                    // either a font descriptor or null.
                    result = new font.LoadedFontFamily(new foundation.TypefaceHolder(11, Typeface.create("sans-serif-rounded", 0)));
                } catch (Throwable e) {
                    result = results.ListsKt.failure(e);
                }
                return (font.FontDescriptor) (!(result instanceof core.ResultFailure) ? result : nullValue);
            case 8:
                PhIconSpec icon42Spec = PhIcons.icon42;
                PhIconSpec icon43Spec = PhIcons.icon43;
                // Lists 45 specs in a fixed order; because a LinkedHashMap is used, the map
                // iterates in this same order.
                Iterable specs = collections.ArraysKt2.listOf(new PhIconSpec[]{PhIcons.icon01, PhIcons.icon02, PhIcons.icon03, PhIcons.icon04, PhIcons.icon05, PhIcons.icon06, PhIcons.icon07, PhIcons.icon08, PhIcons.icon09, PhIcons.icon10, PhIcons.icon11, PhIcons.icon12, PhIcons.icon13, PhIcons.icon14, PhIcons.icon15, PhIcons.icon16, PhIcons.icon17, PhIcons.icon18, PhIcons.icon19, PhIcons.icon20, PhIcons.icon21, PhIcons.icon22, PhIcons.icon23, PhIcons.icon24, PhIcons.icon25, PhIcons.icon26, PhIcons.icon27, PhIcons.icon28, PhIcons.icon29, PhIcons.icon30, PhIcons.icon31, PhIcons.icon32, PhIcons.icon33, PhIcons.icon34, PhIcons.icon35, PhIcons.icon36, PhIcons.icon37, PhIcons.icon38, PhIcons.icon39, PhIcons.icon40, PhIcons.icon41, icon42Spec, icon43Spec, PhIcons.icon44, PhIcons.icon45});
                int i = collections.MapsKt.mapCapacity(collections.CollectionsKt.collectionSizeOrDefault(specs, 10));
                // The capacity derived from the list size is raised to at least 16 before the map
                // is created.
                if (i < 16) {
                    i = 16;
                }
                // Icons keyed by their name.
                Map map = new LinkedHashMap<>(i);
                for (Object obj : specs) {
                    Object spec;
                    Object value = spec = obj;
                    // Keyed by each spec's name. If two specs shared a name, the later spec would
                    // replace the earlier value while the key kept its first position.
                    map.put(((PhIconSpec) spec).name, value);
                }
                return map;
            case 9:
                runtime.ProvidableLocal local = ThemeLocals.local;
                return FallbackValue.INSTANCE;
            case 10:
                Object weightFont;
                try {
                    // Uses the same failure handling as the typeface branch, so an exception from
                    // the cache becomes null.
                    weightFont = FontWeightCache.forOpticalSize(14);
                } catch (Throwable e) {
                    weightFont = results.ListsKt.failure(e);
                }
                return (font.FontDescriptor) (!(weightFont instanceof core.ResultFailure) ? weightFont : nullValue);
            case 11:
                // Builds a new ThemeSpec on every call from fixed colour constants, spacing and
                // radius steps, a type scale of 1.0 and full roundness. Callers therefore get a
                // different object each time, even though its contents are the same.
                return new ThemeSpec("default", "violet", true, graphics.ColorKt.colorOf(4278979090L), graphics.ColorKt.colorOf(4279570719L), graphics.ColorKt.colorOf(4279965224L), graphics.ColorKt.colorOf(4281083202L), graphics.ColorKt.colorOf(4293782008L), graphics.ColorKt.colorOf(4288320437L), graphics.ColorKt.colorOf(4287267750L), graphics.ColorKt.colorOf(4285228165L), graphics.ColorKt.colorOf(4280951616L), graphics.ColorKt.colorOf(4287331574L), graphics.ColorKt.colorOf(4284173252L), graphics.ColorKt.colorOf(4283096704L), graphics.ColorKt.colorOf(4294472049L), graphics.ColorKt.colorOf(4294288676L), graphics.ColorKt.colorOf(4281908728L), collections.ArraysKt2.listOf(new graphics.Color[]{new graphics.Color(graphics.ColorKt.colorOf(4287331574L)), new graphics.Color(graphics.ColorKt.colorOf(4281193663L)), new graphics.Color(graphics.ColorKt.colorOf(4294668677L)), new graphics.Color(graphics.ColorKt.colorOf(4281908728L)), new graphics.Color(graphics.ColorKt.colorOf(4288931381L)), new graphics.Color(graphics.ColorKt.colorOf(4294677052L)), new graphics.Color(graphics.ColorKt.colorOf(4293425657L)), new graphics.Color(graphics.ColorKt.colorOf(4294626325L))}), graphics.ColorKt.colorOf(4280723098L), graphics.ColorKt.colorOf(4293874512L), graphics.Color.neutral, new Spacing(4, 8, 12, 16, 28, null), new Radii(4, 8, 12, 16, 24, 32), new TypeScale(null, null, null, null, null, 1.0f, false), 1.0F, 0, false, false, Roundness.Full, collections.ArraysKt2.listOf(new graphics.Color[]{new graphics.Color(graphics.ColorKt.colorOf(4278518794L)), new graphics.Color(graphics.ColorKt.colorOf(4278913299L)), new graphics.Color(graphics.ColorKt.colorOf(4279438628L))}), 1.0f, MotionSpec.standard);
            case 12:
                return core.Unit.INSTANCE;
            case 13:
                app.telemetry.EventQueue eventQueue = app.telemetry.AnalyticsHolder.queue;
                // This index always yields the constant "unknown".
                return "unknown";
            case 14:
                // Indices 14 to 18 return what the matching BooksEnv fetch method returns, with no
                // null handling or error wrapping here.
                return BooksEnv.fetchStore();
            case 15:
                return BooksEnv.fetchIdentity();
            case 16:
                return BooksEnv.fetchApi();
            case 17:
                return BooksEnv.fetchVoiceHttp();
            case 18:
                return BooksEnv.fetchToken();
            case 19:
                return BooksHomeKt.createSettingsState();
            case 20:
                // Indices 20 to 26 pass through to BooksIngest in the same way, so any exception
                // those methods throw leaves invoke uncaught.
                return BooksIngest.getIdentityKey();
            case 21:
                return BooksIngest.initIdentity();
            case 22:
                return BooksIngest.backfillSources();
            case 23:
                return BooksIngest.libraryRecords();
            case 24:
                return BooksIngest.progressRecords();
            case 25:
                return BooksIngest.annotationRecords();
            case 26:
                return BooksIngest.settingsRecords();
            case 27:
                return Snap.current();
            case 28:
                return SyncEngine.hasToken();
            default:
                // Also reached for 29 and above and for negative indices.
                return SyncEngine.getResolver();
        }
    }
}
