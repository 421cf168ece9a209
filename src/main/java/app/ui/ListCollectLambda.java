/*
 * Builds a named list for an export request and stores it in the shared list store. The name and
 * loader action are wrapped in a NamedList whose value is a LazyValueLambda. That NamedList is
 * collected into a List and set on the request through ExportKeys.listStore. Unit is returned.
 */
package app.ui;

import java.util.List;

public final class ListCollectLambda implements functions.Function1 {

    public final int kind;

    public final String name;
    public final functions.Action loader;

    public ListCollectLambda(String s, functions.Action a, int i) {
        this.kind = i;
        this.name = s;
        this.loader = a;
    }

    @Override
    public final Object invoke(Object p1) {
        base.Unit u = base.Unit.INSTANCE;
        String cacheName = this.name;
        functions.Action loaderVal = this.loader;
        int kind = this.kind;
        export.ExportRequest request = (export.ExportRequest) p1;
        switch (kind) {
            case 0: {
                // Kind 0 wraps the loader as LazyValueLambda kind 0, and any other kind uses kind
                // 1. Both kinds run the loader and return TRUE, so the two branches store the same
                // shape of list.
                List named = lists.ListsKt.collect(new export.NamedList(cacheName, new LazyValueLambda(loaderVal, 0)));
                reflect.Property[] properties = export.ExportSharing.properties;
                export.ListsStore store = export.ExportKeys.listStore;
                reflect.Property property = export.ExportSharing.properties[25];
                // The store is keyed by the request, so each call replaces what was stored for
                // that request with the new collected list.
                store.set(request, named);
                return u;
            }
            default: {
                List named = lists.ListsKt.collect(new export.NamedList(cacheName, new LazyValueLambda(loaderVal, 1)));
                reflect.Property[] properties = export.ExportSharing.properties;
                export.ListsStore store = export.ExportKeys.listStore;
                reflect.Property property = export.ExportSharing.properties[25];
                store.set(request, named);
                return u;
            }
        }
    }
}
