/*
 * Measures each child at the width taken from the incoming constraints and sums their c values
 * into the total height. For every separator slot it records the running sum so far and a spacing
 * converted through measureScope.Q. Those two arrays are pushed into the shared FloatArrayHolder,
 * whose measureState counter is bumped only when either array changes. The layout result hands the
 * measured children to ItemsLambda.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class FlowRowMeasurePolicy implements v0.L_2 {
    public final FloatArrayHolder $widthsHolder;
    public final float $spacingPx;

    public FlowRowMeasurePolicy(FloatArrayHolder floatArrayHolder, float f2) {
        this.$widthsHolder = floatArrayHolder;
        this.$spacingPx = f2;
    }

    @Override
    public final v0.M_2 g(v0.N_2 measureScope, List list, long j) {
        int maxWidth = S0.b_2.h(j);
        int i = 0;
        // maxWidth is passed as both of the first two values, with 0 and Integer.MAX_VALUE after;
        // each child is measured with the result.
        long create = e2.a.a(maxWidth, maxWidth, 0, Integer.MAX_VALUE);
        ArrayList arrayList = new ArrayList<>(Q1.r_2.f0(list, 10));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(((v0.K_2) it.next()).a(create));
        }
        int totalHeight = 0;
        for (v0.V_2 placeable : (ArrayList<v0.V_2>) arrayList) {
            totalHeight += placeable.c;
        }
        ArrayList list4 = new ArrayList<>();
        ArrayList arrayList2 = new ArrayList<>();
        int offset = 0;
        for (Object next : arrayList) {
            int i3 = i + 1;
            StateHolderProvider stateHolderProvider = null;
            if (i < 0) {
                Q1.q_2.e0();
                throw null;
            }
            // offset is the sum of c over items up to and including this one; e.g. c values 10,
            // 20, 30 record offsets 10 and 30, and totalHeight is 60.
            offset += ((v0.V_2) next).c;
            Object parentData = ((v0.K_2) list.get(i)).w();
            if (parentData instanceof StateHolderProvider) {
                stateHolderProvider = (StateHolderProvider) parentData;
            }
            // Record a separator after every item but the last, unless the item disables it
            if (i < Q1.q_2.Y(arrayList) && (stateHolderProvider == null || stateHolderProvider.enabled)) {
                list4.add(Float.valueOf(offset));
                S0.g_2 provider;
                float spacing;
                // A StateHolderProvider found as parentData overrides the default $spacingPx with
                // its provider's b value when that provider is non-null.
                if (stateHolderProvider != null && (provider = stateHolderProvider.provider) != null) {
                    spacing = provider.b;
                } else {
                    spacing = this.$spacingPx;
                }
                arrayList2.add(Float.valueOf(measureScope.Q(spacing)));
            }
            i = i3;
        }
        float[] toFloatArray = Q1.p_2.C0(list4);
        float[] toFloatArray2 = Q1.p_2.C0(arrayList2);
        FloatArrayHolder widthsHolder = this.$widthsHolder;
        // Comparing contents rather than replacing unconditionally leaves measureState unchanged
        // on passes that produce the same offsets and spacings.
        if (!Arrays.equals(toFloatArray, widthsHolder.widths) || !Arrays.equals(toFloatArray2, widthsHolder.heights)) {
            widthsHolder.widths = toFloatArray;
            widthsHolder.heights = toFloatArray2;
            N.p0_2 measureState = widthsHolder.measureState;
            measureState.i(measureState.h() + 1);
        }
        // Layout size is maxWidth by the summed c values.
        return measureScope.j(maxWidth, totalHeight, Q1.A_2.b, new ItemsLambda(arrayList, 0));
    }
}
