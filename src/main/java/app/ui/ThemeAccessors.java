/*
 * Each shape getter reads AppContainer.get().theme anew on every call. tokens() instead reads
 * ThemeHolder.INSTANCE rather than the container. DEFAULT_INDEX is fixed at 0.
 */
package app.ui;

import androidx.compose.foundation.shape.RoundedCornerShape;

public abstract class ThemeAccessors {
   public static final int DEFAULT_INDEX;

   static {
      DEFAULT_INDEX = 0;
   }

   public static RoundedCornerShape getPrimaryShape() {
      return AppContainer.get().theme.primary;
   }

   public static RoundedCornerShape getSecondaryShape() {
      return AppContainer.get().theme.secondary;
   }

   public static RoundedCornerShape getTertiaryShape() {
      return AppContainer.get().theme.tertiary;
   }

   public static RoundedCornerShape getBackgroundShape() {
      return AppContainer.get().theme.background;
   }

   /** The whole current theme: colours, shapes and type. */
   public static DsTheme tokens() {
      return ThemeHolder.INSTANCE.current();
   }
}
