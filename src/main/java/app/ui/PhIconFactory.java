/*
 * Builds one of four painters for a PhIconSpec, chosen by variant: the regular path, the fill
 * path, the regular path marked for auto-mirroring, or the regular path turned by 180 degrees. The
 * first three go through PhIconSpec.buildIcon. The last repeats that setup by hand so it can wrap
 * the path in a rotated group before building. Each name is the owner's name with a "ph-" prefix,
 * plus a suffix for variants 1 to 3.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public final class PhIconFactory implements functions.Action {

    /**
     * 0 gives regular, 1 gives fill, and 2 gives mirrored; 3 and any other value give the rotated
     * form.
     */
    public final int variant;
    public final PhIconSpec owner;

    public PhIconFactory(PhIconSpec owner, int variant) {
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        PhIconSpec owner = this.owner;
        switch (this.variant) {
            case 0:
                return PhIconSpec.buildIcon("ph-".concat(owner.name), owner.regularPath, false);
            case 1:
                return PhIconSpec.buildIcon(foundation.JsScriptBuilder.concat("ph-", owner.name, "-fill"), owner.fillPath, false);
            case 2:
                return PhIconSpec.buildIcon(foundation.JsScriptBuilder.concat("ph-", owner.name, "-rtl"), owner.regularPath, true);
            default:
                String iconName = foundation.JsScriptBuilder.concat("ph-", owner.name, "-180");
                float width;
                float height = width = 24;
                // Uses the same 24 by 24 size and 256 by 256 viewport as buildIcon, with
                // autoMirror false.
                vector.VectorBuilder builder = new vector.VectorBuilder(iconName, width, height, 256.0F, 256.0F, false, 224);
                int fillType = vector.VectorDefaults.fillType;
                collections.EmptyList emptyList = collections.EmptyList.INSTANCE;
                // Every builder step first checks consumed, and once the builder has been built it
                // stops with an illegal-state error carrying this message.
                if (builder.consumed) {
                    errors.Preconditions.throwIllegalState("ImageVector.Builder is single use, create a new instance to create a new ImageVector");
                    throw null;
                }
                // The path is wrapped in a group rotated by 180 degrees around the centre of the viewport.
                vector.GroupParams group = new vector.GroupParams("", 180.0F, 128.0F, 128.0F, 1.0F, 1.0F, 0.0F, 0.0F, emptyList, 512);
                ArrayList stack = builder.groupStack;
                // The group pushed here is popped below, and its children become the VectorGroup's
                // children; this is how the path added in between ends up rotated.
                stack.add(group);
                parsing.PathParser parser = new parsing.PathParser(12);
                parser.parse(owner.regularPath);
                ArrayList nodes = (ArrayList) parser.nodes;
                // A path that yields no node list produces an empty path rather than a null.
                List list = nodes != null ? nodes : emptyList;
                graphics.Color.Companion.getClass();
                long fillColor = graphics.Color.black;
                vector.VectorBuilder.addPath(builder, list, 0, null, new graphics.ColorBrush(fillColor), 0.0F, null, 0.0F, 0.0F, 0, 0, 0.0F, 16374);
                if (builder.consumed) {
                    errors.Preconditions.throwIllegalState("ImageVector.Builder is single use, create a new instance to create a new ImageVector");
                    throw null;
                }
                // Pops the rotated group and appends it, as a VectorGroup, to the group now on
                // top. This needs an entry beneath it on the stack, because get on an emptied list
                // would throw IndexOutOfBoundsException.
                vector.GroupParams popped = (vector.GroupParams) stack.remove(stack.size() - 1);
                List children = ((vector.GroupParams) stack.get(stack.size() - 1)).children;
                String groupName = popped.name;
                float rotate = popped.rotate;
                float pivotX = popped.pivotX;
                float pivotY = popped.pivotY;
                float scaleX = popped.scaleX;
                float scaleY = popped.scaleY;
                float translationX = popped.translationX;
                float translationY = popped.translationY;
                List clipPathData = popped.clipPathData;
                children.add(new vector.VectorGroup(groupName, rotate, pivotX, pivotY, scaleX, scaleY, translationX, translationY, clipPathData, popped.children));
                // Build is reached only after the group is closed, so the stack is back to the
                // depth it had before the push.
                return builder.build();
        }
    }
}
