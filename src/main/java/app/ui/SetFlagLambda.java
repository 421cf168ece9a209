/*
 * Forwards the export request it receives, together with the stored boolean, to
 * ExportSharing.exportFlag and returns Unit.
 */
package app.ui;

public final class SetFlagLambda implements functions.Function1 {

    public final boolean flag;

    public SetFlagLambda(boolean flag) {
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object param) {
        Object obj = param;
        export.ExportRequest r = (export.ExportRequest) obj;
        
        export.ExportSharing.exportFlag(r, flag);
        return base.Unit.INSTANCE;
    }
}
