/*
 * Sets NONE_INDEX to zero and builds two B.v0_2 values that are not kept.
 */
package app.ui;

public abstract class PreviewDefaults {
   public static final int NONE_INDEX;

   static {
      NONE_INDEX = 0;
      Object companion = B.v0_2.Companion;
      new B.v0_2(null, 9, 0, 123);
      new B.v0_2(null, 3, 0, 123);
   }
}
