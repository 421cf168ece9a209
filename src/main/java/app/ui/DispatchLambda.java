/*
 * A single Function1 whose kind, fixed at construction, selects one of twenty-six branches for its
 * one argument. Most kinds cast the argument to an ExportRequest, forward it to an ExportSharing
 * method and return Unit. Others build animation specs, adjust a painter, draw the themed
 * background, format a byte as hex, or delegate to sync and serialization helpers and return their
 * result. The argument's runtime type must match the chosen kind's cast, or a ClassCastException
 * is thrown.
 */
package app.ui;

import fun.harshit.studybooks.sync.Snap;
import fun.harshit.studybooks.sync.SyncKeys;

import java.util.Arrays;
import java.util.Map;

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.json.JsonElementSerializer;
import kotlinx.serialization.json.JsonObject;

public final class DispatchLambda implements functions.Function1 {

    public final int kind;

    public DispatchLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object param) {
        base.Unit u = base.Unit.INSTANCE;
        switch (kind) {
            case 0:
                Object o = param;
                animation.Bounds bounds = (animation.Bounds) o;
        
                easing.Colors position = Dp.Companion;
                // Kind 0 ignores the bounds and builds a fresh Corners from an enter spec of 200
                // and an exit spec of 120, each given the second argument 2.
                return new animation.Corners(animation.Insets.enter(Dp.spec(200), (int) 2), animation.Insets.exit(Dp.spec(120), (int) 2));
    
            case 1:
                // Kinds 1, 2, 7, 9 and 14 all forward the request to exportAll.
                export.ExportSharing.exportAll((export.ExportRequest) param);
                return u;

            case 2:
                export.ExportSharing.exportAll((export.ExportRequest) param);
                return u;

            case 3:
                export.ExportRequest request = (export.ExportRequest) param;
                return u;

            case 4:
                graphics.Painter painter = (graphics.Painter) (graphics.Drawable) param;
                painter.setX(painter.getX() * 10);
                painter.setY(-(painter.getX() * 4));
                return u;


            case 5:
                // Kinds 5, 10 and 12 export with the label "Loading", and kind 6 uses "Clear".
                export.ExportSharing.exportWithLabel("Loading", (export.ExportRequest) param);
                return u;

            case 6:
                export.ExportSharing.exportWithLabel("Clear", (export.ExportRequest) param);
                return u;

            case 7:
                export.ExportSharing.exportAll((export.ExportRequest) param);
                return u;

            case 8:
                Object it = param;
                export.ExportRequest r = (export.ExportRequest) it;
                // Kinds 8 and 11 read ExportKind.Companion, which loads the ExportKind class
                // before exportSingle runs.
                export.ExportKind.Companion.getClass();
                export.ExportSharing.exportSingle(r);
                return u;

            case 9:
                export.ExportSharing.exportAll((export.ExportRequest) param);
                return u;

            case 10:
                export.ExportSharing.exportWithLabel("Loading", (export.ExportRequest) param);
                return u;

            case 11:
                Object it2 = param;
                export.ExportRequest r2 = (export.ExportRequest) it2;
                export.ExportKind.Companion.getClass();
                export.ExportSharing.exportSingle(r2);
                return u;

            case 12:
                export.ExportSharing.exportWithLabel("Loading", (export.ExportRequest) param);
                return u;

            case 13:
                // Kind 13 reads the Phase companion, which loads Phase before the painter's step
                // is set to 1.
                graphics.Drawable d = (graphics.Drawable) param;
                graphics.Phase.Companion.getClass();
                Object p = (graphics.Painter) d;
                ((graphics.Painter) p).setStep(1);
                return u;

            case 14:
                export.ExportSharing.exportAll((export.ExportRequest) param);
                return u;


            case 15:
                Object param2 = param;
                drawing.DrawScope dS = (drawing.DrawScope) param2;
                AppState state = AppStateHolder.current();
                // The background is drawn only in Full mode with the Clarity skin off. Otherwise
                // nothing is drawn and Unit is returned.
                if (state.mode == ThemeMode.Full && !ClaritySkin.isClarityTheme()) {
                    float x = geometry.Size.width(dS.getSize());
                    float y = geometry.Size.height(dS.getSize());

                    
                    graphics.Brush2Companion brush2 = graphics.Brush2.Companion;
                    // A linear brush built from the state's variant covers the whole area first,
                    // so the three radial glows drawn after it blend on top of it.
                    drawing.DrawScope.drawRect(dS, graphics.Brush2Companion.linear(brush2, state.variant), 0L, 0L, (float) 0, null, 0, (int) 126);

                    graphics.Color.Companion.getClass();
                    long transparent = graphics.Color.Transparent;

                    // Each glow fades from a tinted colour to transparent, with alpha scaled by
                    // intensity: at intensity 1 the alphas are 0.26, 0.12 and 0.13, and at 0 all
                    // three glows vanish. For a 1000×2000 area this first glow is centred at (150,
                    // 100) with radius 900.
                    graphics.Brush2 b1 = graphics.Brush2Companion.radial(brush2, collections.ArraysKt2.asList(new graphics.Color[]{new graphics.Color(graphics.Color.withAlpha((float) 0.26f * state.intensity, state.accent)), new graphics.Color(transparent)}),
                        support.Offsets.offset((float) 0.15f * x, (float) 0.05f * y), (float) 0.9f * x);
                    drawing.DrawScope.drawRect(dS, b1, 0L, 0L, 0.0f, null, 0, (int) 126);

                    // The second glow uses the secondary colour and sits at 95% of the width and
                    // 45% of the height, with radius 800 for a width of 1000.
                    graphics.Brush2 b2 = graphics.Brush2Companion.radial(brush2, collections.ArraysKt2.asList(new graphics.Color[]{new graphics.Color(graphics.Color.withAlpha((float) 0.12f * state.intensity, state.secondary)), new graphics.Color(transparent)}),
                        support.Offsets.offset(x * (float) 0.95f, (float) 0.45f * y), (float) 0.8f * x);
                    drawing.DrawScope.drawRect(dS, b2, 0L, 0L, 0.0f, null, 0, (int) 126);

                    // The third glow takes the colour at index 6 of state.colors, so that list
                    // needs at least seven entries; its centre is at 30% of the width, near the
                    // bottom.
                    graphics.Brush2 b3 = graphics.Brush2Companion.radial(brush2, collections.ArraysKt2.asList(new graphics.Color[]{new graphics.Color(graphics.Color.withAlpha((float) 0.13f * state.intensity, ((graphics.Color) state.colors.get((int) 6)).value)), new graphics.Color(transparent)}),
                        support.Offsets.offset((float) 0.3f * x, y * (float) 0.95f), x * (float) 0.85f);
                    drawing.DrawScope.drawRect(dS, b3, 0L, 0L, 0.0f, null, 0, (int) 126);
                    return u;
                }
                return u;

            case 16:
                Object param3 = param;
                byte it3 = ((java.lang.Byte) param3).byteValue();
                // Kinds 16 and 17 format the byte as two lowercase hex digits, treating it as
                // unsigned, so 10 gives "0a" and -1 gives "ff".
                return String.format("%02x", Arrays.copyOf(new Object[]{java.lang.Byte.valueOf(it3)}, 1));
   
            case 17:
                Object param4 = (Object) param;
                byte it4 = ((java.lang.Byte) param4).byteValue();
                return String.format("%02x", Arrays.copyOf(new Object[]{java.lang.Byte.valueOf(it4)}, 1));

            case 18:
                // Kind 18 returns the row's dedupe value as it is.
                return ((app.telemetry.EventRow) param).dedupe;
          
            case 19:
                return Snap.entryToString((Map.Entry) param);
      
            case 20:
                return SyncKeys.toHex((java.lang.Byte) param);
     
            case 21:
                Object param5 = param;
                ClassSerialDescriptorBuilder b5 = (ClassSerialDescriptorBuilder) param5;
                // Kinds 21 to 23 hand a ClassSerialDescriptorBuilder to a serialization helper and
                // return its result, and kind 24 does the same with a map entry through
                // JsonObject.
                return SerialDescriptorsKt.a(b5);

            case 22:
                Object param6 = param;
                ClassSerialDescriptorBuilder b6 = (ClassSerialDescriptorBuilder) param6;
                return SerialDescriptorsKt.b(b6);
  
            case 23:
                return JsonElementSerializer.a((ClassSerialDescriptorBuilder) param);
   
            case 24:
                return JsonObject.a((Map.Entry) param);
    
            default:
                Object value = param;
                support.Wrapper ce = (support.Wrapper) value;
                // Any other kind returns the argument itself when it is a context.Wrapped, and
                // null otherwise.
                context.Wrapped i = ce instanceof context.Wrapped ? (context.Wrapped) ce : null;
                return i;
            }
  
    }
}
