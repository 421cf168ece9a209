/*
 * Packs several unrelated one-argument callbacks into one Function1. The constructor fixes a kind
 * and a captured target, and invoke switches on kind to decide how the argument and the target are
 * cast and combined. Depending on the kind, it updates a float state, places a placeable at 0, 0,
 * or sets layer scale and alpha from an animated value. The remaining kinds pass the target and
 * the argument to static helpers. Kind and target must agree, because each branch casts both
 * without checking.
 */
package app.ui;

import fun.harshit.studybooks.data.BookDl;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptorImpl;
import kotlinx.serialization.internal.ObjectSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.TripleSerializer;
import kotlinx.serialization.modules.SerializersModuleCollector;

import okhttp3.Call;

public final class DelegatingAction implements functions.Function1 {

    /**
     * Fixed at construction. Values 0 to 7 pick a branch, and every other value, negatives
     * included, falls to the default branch.
     */
    public final int kind;
    /**
     * Its runtime type must match the cast in the kind's branch, or invoke throws
     * ClassCastException.
     */
    public final Object target;

    public DelegatingAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0:
                // Lower 32 bits of the packed value.
                float value = (int) (((units.BookSort) arg).packed & 0xffffffffL);
                ((runtime.MutableFloatState) (runtime.FloatState) target).setFloatValue(value);
                return core.Unit.INSTANCE;
            case 1:
                layout.PlacementScope.place((layout.PlacementScope) arg, (layout.Placeable) target, 0, 0);
                return core.Unit.INSTANCE;
            case 2:
                graphics.LayerScope drawScope = (graphics.LayerScope) arg;
                float floatValue = ((Number) ((animation.AnimatedValue) target).getValue()).floatValue();
                // Maps the animated value to a scale between 0.92 and 1.004. For example, 0 gives
                // 0.92, 1 gives 0.08 + 0.92 = 1.0, and anything at or above 1.05 gives 0.084 +
                // 0.92 = 1.004.
                float scale = units.MathUtils.clamp(floatValue, 0.0F, 1.05F) * 0.08F + 0.92F;
                graphics.LayerScopeImpl layer = (graphics.LayerScopeImpl) drawScope;
                layer.setScaleX(scale);
                layer.setScaleY(scale);
                // Alpha uses a tighter clamp than scale, so values between 1 and 1.05 still
                // enlarge the layer while it stays fully opaque.
                layer.setAlpha(units.MathUtils.clamp(floatValue, 0.0F, 1.0F));
                return core.Unit.INSTANCE;
            case 3:
                // The captured target is the Call and the argument is the Throwable;
                // BookDl.cancelCallOnError's result becomes invoke's result.
                return BookDl.cancelCallOnError((Call) target, (Throwable) arg);
            case 4:
                int intValue = (Integer) arg;
                return SerialDescriptorImpl.b((SerialDescriptorImpl) target, intValue);
            case 5:
                return ObjectSerializer.a((ObjectSerializer) target, (ClassSerialDescriptorBuilder) arg);
            case 6:
                int elementIndex = (Integer) arg;
                return PluginGeneratedSerialDescriptor.a((PluginGeneratedSerialDescriptor) target, elementIndex);
            case 7:
                return TripleSerializer.a((TripleSerializer) target, (ClassSerialDescriptorBuilder) arg);
            default:
                return SerializersModuleCollector.DefaultImpls.a((KSerializer) target, (List) arg);
        }
    }
}
