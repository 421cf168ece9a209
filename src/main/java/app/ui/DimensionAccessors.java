/*
 * Static getters that read each spacing value from AppContainer.get().dimensions on every call,
 * with no caching, so each call sees the container's current dimensions. BASE_SPACING alone is a
 * fixed value of 2, set at class load.
 */
package app.ui;

public abstract class DimensionAccessors {
   public static final float BASE_SPACING;

   static {
      BASE_SPACING = 2;
   }

   public static float getSpacingTiny() {
      return AppContainer.get().dimensions.spacingTiny;
   }

   public static float getSpacingSmall() {
      return AppContainer.get().dimensions.spacingSmall;
   }

   public static float getSpacingMedium() {
      return AppContainer.get().dimensions.spacingMedium;
   }

   public static float getSpacingLarge() {
      return AppContainer.get().dimensions.spacingLarge;
   }

   public static float getSpacingExtraLarge() {
      return AppContainer.get().dimensions.spacingExtraLarge;
   }

   public static float getSpacingNone() {
      return AppContainer.get().dimensions.spacingNone;
   }
}
