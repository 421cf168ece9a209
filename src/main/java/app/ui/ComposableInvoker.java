/*
 * Stores the arguments of a NoticeBanner call and replays them on invoke. Only changed is
 * adjusted, by setting its low bit and passing it through N.d_2.b0; flags goes through as given.
 * The integer argument is unused.
 */
package app.ui;

public final class ComposableInvoker implements c2.e_2 {
    public final String title;
    public final Z.q_2 modifier;
    public final Book book;
    public final String subtitle;
    public final c2.a onClick;
    public final int changed;
    public final int flags;

    public ComposableInvoker(String title, Z.q_2 modifier, Book book, String subtitle, c2.a onClick, int changed, int flags) {
        this.title = title;
        this.modifier = modifier;
        this.book = book;
        this.subtitle = subtitle;
        this.onClick = onClick;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object integer) {
        N.m_2 composerObj = (N.m_2) composer;
        int updatedChanged = N.d_2.b0(this.changed | 1);
        ComponentsKt2.NoticeBanner(this.title, this.modifier, this.book, this.subtitle, this.onClick, composerObj, updatedChanged, this.flags);
        return P1.G.a;
    }
}
