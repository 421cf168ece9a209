package app.ui;

/**
 * Each getter reads the theme from AppContainer.get() on every call, so nothing is cached here.
 */
public abstract class ThemeAccessors {
   public static final int DEFAULT_INDEX;

   static {
      DEFAULT_INDEX = 0;
      A.d_2 noColor = A.e_2.a;
   }

   public static A.d_2 getPrimaryColor() {
      return AppContainer.get().theme.primary;
   }

   public static A.d_2 getSecondaryColor() {
      return AppContainer.get().theme.secondary;
   }

   public static A.d_2 getTertiaryColor() {
      return AppContainer.get().theme.tertiary;
   }

   public static A.d_2 getBackgroundColor() {
      return AppContainer.get().theme.background;
   }
}
