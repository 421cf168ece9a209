package app.ui;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;

/**
 * Each getter reads the theme from AppContainer.get() on every call, so nothing is cached here.
 */
public abstract class ThemeAccessors {
   public static final int DEFAULT_INDEX;

   static {
      DEFAULT_INDEX = 0;
      RoundedCornerShape noColor = RoundedCornerShapeKt.getCircleShape();
   }

   public static RoundedCornerShape getPrimaryColor() {
      return AppContainer.get().theme.primary;
   }

   public static RoundedCornerShape getSecondaryColor() {
      return AppContainer.get().theme.secondary;
   }

   public static RoundedCornerShape getTertiaryColor() {
      return AppContainer.get().theme.tertiary;
   }

   public static RoundedCornerShape getBackgroundColor() {
      return AppContainer.get().theme.background;
   }

   /** The whole current theme: colours, shapes and type. */
   public static DsTheme tokens() {
      return ThemeHolder.INSTANCE.current();
   }
}
