/*
 * Static helpers that turn optional JSON numbers into nullable floats and hex color strings into
 * packed ARGB integers.
 */
package app.ui;

import org.json.JSONObject;

public final class JsonColorParser {
   public static Float parseOptionalFloatOrNull(JSONObject json, String key) {
      // optDouble yields the NaN fallback for a missing key or a value that can't be read as a
      // number. That NaN, like a stored NaN, becomes null.
      double raw = json.optDouble(key, Double.NaN);
      Double boxed = raw;
      boolean isNaN = Double.isNaN(raw);
      Float missing = null;
      if (isNaN) {
         boxed = null;
      }

      return boxed != null ? Float.valueOf((float) boxed.doubleValue()) : missing;
   }

   public static Integer parseColor(String value) {
      if (value != null) {
         String trimmed = kotlin.text.StringsKt.trim((CharSequence) value).toString();
         if (trimmed != null) {
            String hex = kotlin.text.StringsKt.removePrefix(trimmed, "#");
            // After trimming and dropping one leading #, only 6 or 8 characters are accepted, so
            // "#FFF" gives null.
            if (hex.length() != 6 && hex.length() != 8) {
               return null;
            }

            // Non-hex text makes toLongOrNull return null, so the method falls through to null.
            // Example: " #FF0000 " becomes FF0000, and 0xFF0000 | 0xFF000000 gives 0xFFFF0000,
            // which is -65536 as an int. Eight digits keep their own alpha, and the cast keeps the
            // low 32 bits.
            Long parsed = kotlin.text.StringsKt.toLongOrNull(hex, 16);
            if (parsed != null) {
               long packed = parsed;
               // Six-digit colors get a fully opaque alpha channel
               return (int) (hex.length() == 6 ? packed | 0xff000000L : packed);
            }
         }
      }

      return null;
   }

   public static final Float parseOptionalFloat(JSONObject json, String key) {
      double raw = json.optDouble(key, Double.NaN);
      Double boxed = raw;
      boolean isNaN = Double.isNaN(raw);
      Float missing = null;
      if (isNaN) {
         boxed = null;
      }

      return boxed != null ? Float.valueOf((float) boxed.doubleValue()) : missing;
   }
}
