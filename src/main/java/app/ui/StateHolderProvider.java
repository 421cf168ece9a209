/*
 * Pairs an S0.g_2 with a flag and, through j(), hands back itself as its own value.
 */
package app.ui;

public final class StateHolderProvider implements v0.S_2 {
   public final S0.g_2 provider;
   public final boolean enabled;

   public StateHolderProvider(S0.g_2 spec, boolean enabled) {
      this.provider = spec;
      this.enabled = enabled;
   }

   @Override
   public final Object j() {
      return this;
   }
}
