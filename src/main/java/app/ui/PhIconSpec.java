/*
 * Describes one icon by a name and two path strings, and keeps four lazily produced painters for
 * it. Each painter comes from a PhIconFactory over this spec, using variants 0 to 3. buildIcon is
 * the shared painter builder that those factories call.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public final class PhIconSpec {

    public final String name;

    public final String regularPath;

    public final String fillPath;

    /**
     * Each lazy captures this spec, so its factory reads the name and paths when the painter is
     * requested, not during construction.
     */
    public final core.Lazy regularIcon;

    public final core.Lazy fillIcon;

    public final core.Lazy rtlIcon;

    public final core.Lazy icon180;

    public PhIconSpec(String name, String regularPath, String fillPath) {
        this.name = name;
        this.regularPath = regularPath;
        this.fillPath = fillPath;
        this.regularIcon = util.EventFormatter.lazy(new PhIconFactory(this, 0));
        this.fillIcon = util.EventFormatter.lazy(new PhIconFactory(this, 1));
        this.rtlIcon = util.EventFormatter.lazy(new PhIconFactory(this, 2));
        this.icon180 = util.EventFormatter.lazy(new PhIconFactory(this, 3));
    }

    public static vector.Painter buildIcon(String name, String path, boolean autoMirror) {
        float width;
        float height = width = 24;
        // Path coordinates are in a 256 by 256 space drawn at 24 by 24, so each unit is scaled by
        // 24 / 256 = 0.09375; a point at 128 lands at 12.
        vector.VectorBuilder builder = new vector.VectorBuilder(name, width, height, 256.0F, 256.0F, autoMirror, 96);
        parsing.PathParser parser = new parsing.PathParser(12);
        parser.parse(path);
        List nodes = (ArrayList) parser.nodes;
        // A path that parses to no node list yields a painter with an empty path.
        List list = nodes == null ? collections.EmptyList.INSTANCE : nodes;
        graphics.Color.Companion.getClass();
        long defaultColor = graphics.Color.black;
        vector.VectorBuilder.addPath(builder, list, 0, null, new graphics.ColorBrush(defaultColor), 0.0F, null, 0.0F, 0.0F, 0, 0, 0.0F, 16374);
        return builder.build();
    }

    public final vector.Painter getFillIcon() {
        return (vector.Painter) fillIcon.getValue();
    }

    public final vector.Painter getRegularIcon() {
        return (vector.Painter) regularIcon.getValue();
    }
}
