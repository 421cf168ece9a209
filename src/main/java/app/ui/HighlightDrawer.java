/*
 * Draw callback with two modes, and the constructor that is used picks the mode. Kind 0 draws with
 * color through e0, then paints a trackColor bar whose width follows progress, with a corner
 * radius of half the height. Kind 1 hands all drawing to BooksUiKt.drawProgressRing.
 */
package app.ui;

import fun.harshit.studybooks.ui.BooksUiKt;

public final class HighlightDrawer implements c2.c_2 {
    public final int kind;
    public final long color;
    public final N.k1_2 progress;
    public final long trackColor;

    /**
     * The two constructors differ only in parameter order, and that order sets kind.
     */
    public HighlightDrawer(long color, N.k1_2 progress, long trackColor) {
        this.kind = 0;
        this.color = color;
        this.progress = progress;
        this.trackColor = trackColor;
    }

    public HighlightDrawer(long color, long trackColor, N.k1_2 progress) {
        this.kind = 1;
        this.color = color;
        this.trackColor = trackColor;
        this.progress = progress;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                i0.f_2 drawScope = (i0.f_2) obj;
                i0.f_2.e0(0.0F, 126, this.color, 0L, drawScope);
                float width = f0.k_2.d(drawScope.g());
                float progressValue = ((Number) this.progress.getValue()).floatValue();
                // NaN progress draws nothing; otherwise the fraction is clamped to [0, 1].
                float filled = (Float.isNaN(progressValue) ? 0.0F : S0.z_2.D(progressValue, 0.0F, 1.0F)) * width;
                // For example, width 200 with progress 0.25 gives filled 50, and progress 1.4 is
                // clamped to 1 and gives 200. Zero or NaN progress skips the bar.
                if (filled > 0.0F) {
                    long size = T1.g_2.e(S0.z_2.y(filled, f0.k_2.b(drawScope.g())), f0.k_2.b(drawScope.g()));
                    // The radius is half the draw height on both axes, so a height of 8 gives a
                    // radius of 4.
                    float radius = f0.k_2.b(drawScope.g()) / 2.0F;
                    long cornerRadius = S0.z_2.c(radius, radius);
                    i0.f_2.x(drawScope, this.trackColor, 0L, size, cornerRadius, null, 242);
                }
                return P1.G.a;
            }
            default: {
                i0.f_2 drawWithCache = (i0.f_2) obj;
                return BooksUiKt.drawProgressRing(this.color, this.trackColor, this.progress, drawWithCache);
            }
        }
    }
}
