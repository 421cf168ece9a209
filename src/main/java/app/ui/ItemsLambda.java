/*
 * Applies one of three operations to a captured list, chosen by kind. Kind 0 treats the list as
 * measured Placeables and places them in a vertical stack. Kind 1 maps an Integer index to a URL
 * source via BookDocs. Any other kind maps the index to an HTML source.
 */
package app.ui;

import fun.harshit.studybooks.data.BookDocs;

import java.util.ArrayList;

public final class ItemsLambda implements functions.Function1 {

    public final int kind;

    public final ArrayList items;

    public ItemsLambda(ArrayList items, int kind) {
        this.kind = kind;
        this.items = items;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 1:
                Object p1_2 = p1;
                return BookDocs.urlSrcFromList(items, ((Integer) p1_2).intValue());

            case 0:
                layout.Placer placer = (layout.Placer) p1;
                int y = 0;
                // Stack the children vertically, one below the other.
                for (layout.Placeable placeable : (ArrayList<layout.Placeable>) items) {
                    // Each child is placed at x 0 and the running y; with heights 40 and 60, the
                    // children land at y 0 and y 40.
                    layout.Placer.placeChild(placer, placeable, 0, y);
                    y += placeable.height;
                }
                return base.Unit.INSTANCE;
    
            default:
                Object p1_3 = p1;
                return BookDocs.htmlSrcFromList(items, ((Integer) p1_3).intValue());
        }
    }
}
