/*
 * Builds and caches variable font families keyed by optical size. Each family holds four variants
 * of the same font resource, at weights 400, 500, 600 and 700. defaultFamily requests size 14
 * lazily, the first time it is read. The lookup and the insert run under one lock on the map, so
 * concurrent calls for the same size build it only once.
 */
package app.ui;

import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontFamilyKt;
import androidx.compose.ui.text.font.FontVariation;
import androidx.compose.ui.text.font.FontWeight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public abstract class FontWeightCache {
    public static final HashMap cache = new HashMap<>();
    public static final kotlin.Lazy<FontFamily> defaultFamily = kotlin.LazyKt.lazy(() -> forOpticalSize(14));

    // Builds a variable font family (weights 400..700) for the given optical size, cached per size.
    public static FontFamily forOpticalSize(int opticalSize) {
        FontFamily family;
        synchronized (cache) {
            Integer key = opticalSize;
            Object cached = cache.get(key);
            if (cached == null) {
                Iterable weights = Arrays.asList(400, 500, 600, 700);
                ArrayList fonts = new ArrayList<>(4);
                for (Number number : (Iterable<Number>) weights) {
                    int weight = number.intValue();
                    FontWeight fontWeight = new FontWeight(weight);
                    // Guards the accepted 'wght' range of 1 to 1000. With the fixed list of 400 to
                    // 700, this check never throws.
                    if (1 > weight || weight >= 1001) {
                        throw new IllegalArgumentException("'wght' value must be in [1, 1000]. Actual: " + weight);
                    }
                    // Each setting pairs the weight axis with the 'opsz' axis set to the requested
                    // size. For example, size 14 gives all four fonts an opsz of 14.
                    FontVariation.Setting[] settings = {FontVariation.INSTANCE.weight(weight), FontVariation.INSTANCE.Setting("opsz", opticalSize)};
                    FontVariation.Settings variationSettings = new FontVariation.Settings(settings);
                    fonts.add(DsThemeKt.variableFont(app.R.font.ds_text, fontWeight, variationSettings));
                }
                cached = FontFamilyKt.FontFamily(fonts);
                cache.put(key, cached);
            }
            family = (FontFamily) cached;
        }
        return family;
    }
}
