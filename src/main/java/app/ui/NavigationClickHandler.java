/*
 * Fills an export request from one captured label, with kind choosing how: a description prefixed
 * with "Back to", the plain label as the description, or the label written into a request
 * property.
 */
package app.ui;

public final class NavigationClickHandler implements functions.Function1 {

    public final int kind;
    public final String label;

    public NavigationClickHandler(String label, int kind) {
        this.kind = kind;
        this.label = label;
    }

    @Override
    public final Object invoke(Object arg) {
        core.Unit unit = core.Unit.INSTANCE;
        String label = this.label;
        int kind = this.kind;
        share.ExportRequest exportRequest = (share.ExportRequest) arg;
        // Kind 1 and every value other than 0 and 2 produce the same plain description.
        switch (kind) {
            case 0:
                share.ExportSharing.describe("Back to " + label, exportRequest);
                return unit;
            case 1:
                share.ExportSharing.describe(label, exportRequest);
                return unit;
            case 2:
                reflect.PropertyRef[] propertyRefs = share.ExportSharing.properties;
                share.PropertyKey propertyKey = share.PropertyKeys.labelKey;
                reflect.PropertyRef firstProperty = share.ExportSharing.properties[0];
                // Kind 2 sets the label through the labelKey property instead of calling describe.
                propertyKey.set(exportRequest, label);
                return unit;
            default:
                share.ExportSharing.describe(label, exportRequest);
                return unit;
        }
    }
}
