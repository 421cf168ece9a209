/*
 * Callback whose switching value picks how the shared state value is applied to its argument.
 */
package app.ui;

public final class AnimationLambda implements c2.c_2 {
   public final int switching;
   public final N.k1_2 state;

   public AnimationLambda(N.k1_2 readerDisposeArgs, int switching) {
      this.switching = switching;
      this.state = readerDisposeArgs;
   }

   @Override
   public final Object invoke(Object var1) {
      switch (this.switching) {
         case 0: {
            g0.Q_2 scope = (g0.Q_2) var1;
            // Mode 0 expects the state to hold a Number.
            float alpha = ((Number) this.state.getValue()).floatValue();
            ((g0.p0_2) scope).a(alpha);
            return P1.G.a;
         }
         case 1: {
            i0.f_2 drawScope = (i0.f_2) var1;
            // Mode 1 and every unlisted value, through default, read field a of a g0.B_2 state
            // value.
            i0.f_2.e0(0.0F, 126, ((g0.B_2) this.state.getValue()).a, 0L, drawScope);
            return P1.G.a;
         }
         case 2:
         case 3: {
            g0.Q_2 scope = (g0.Q_2) var1;
            N.k1_2 value = this.state;
            // Modes 2 and 3 behave the same. The state is read twice, so both calls get the same
            // number unless it changes between the reads.
            float scale = ((Number) value.getValue()).floatValue();
            g0.p0_2 layerScope = (g0.p0_2) scope;
            layerScope.f(scale);
            layerScope.h(((Number) value.getValue()).floatValue());
            return P1.G.a;
         }
         default: {
            i0.f_2 drawScope = (i0.f_2) var1;
            i0.f_2.e0(0.0F, 126, ((g0.B_2) this.state.getValue()).a, 0L, drawScope);
            return P1.G.a;
         }
      }
   }
}
