package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class FontWeightCache {
    public static final HashMap cache = new HashMap<>();
    public static final P1.q_2 lazyWeights = e2.a.J(new LazyInitializer(10));

    // Builds a variable font family (weights 400..700) for the given optical size, cached per size.
    public static L0.r_2 forWeight(int opticalSize) {
        HashMap hashMap = cache;
        L0.r_2 family;
        // The lookup and the insert are under one lock, so concurrent callers for the same size
        // get the same family, built only once.
        synchronized (hashMap) {
            Integer key = opticalSize;
            Object obj = hashMap.get(key);
            if (obj == null) {
                Iterable weights = Q1.q_2.Z(new Integer[]{400, 500, 600, 700});
                // Only a capacity hint; the list always ends up with four entries.
                ArrayList arrayList = new ArrayList<>(Q1.r_2.f0(weights, 10));
                for (Number number : (Iterable<Number>) weights) {
                    int weight = number.intValue();
                    L0.K_2 fontWeight = new L0.K_2(weight);
                    // Guards the 'wght' axis range of 1 to 1000; the four listed weights always
                    // pass.
                    if (1 > weight || weight >= 1001) {
                        throw new IllegalArgumentException("'wght' value must be in [1, 1000]. Actual: " + weight);
                    }
                    // Every entry in the family carries the same optical size and differs only in
                    // weight.
                    L0.F_2[] settings = {new L0.H(weight), new L0.G("opsz", opticalSize)};
                    L0.I variationSettings = new L0.I(settings);
                    arrayList.add(new L0.T_2(fontWeight, 0, variationSettings, 0));
                }
                obj = new L0.u_2(arrayList);
                hashMap.put(key, obj);
            }
            family = (L0.r_2) obj;
        }
        return family;
    }
}
