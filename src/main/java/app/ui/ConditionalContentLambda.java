/*
 * Picks one of two stored contents from the boolean second argument and invokes it with the third
 * argument and 0. The first argument is cast but not otherwise used, and the fourth is only
 * converted to an int.
 */
package app.ui;

public final class ConditionalContentLambda implements c2.g_2 {
    public final c2.e_2 $trueContent;
    public final V.c_2 $falseContent;

    public ConditionalContentLambda(c2.e_2 binaryAction, V.c_2 composableContent) {
        this.$trueContent = binaryAction;
        this.$falseContent = composableContent;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        m.i_2 scope = (m.i_2) obj;
        boolean booleanValue = (Boolean) obj2;
        N.m_2 composer = (N.m_2) obj3;
        ((Number) obj4).intValue();
        N.q_2 composerImpl = (N.q_2) composer;
        Integer num = 0;
        if (booleanValue) {
            composerImpl.V(48640024);
            this.$trueContent.invoke(composerImpl, num);
        } else {
            composerImpl.V(48640470);
            this.$falseContent.invoke(composerImpl, num);
        }
        // Each branch opens with its own V constant, so this single p(false) after the if pairs
        // with whichever one ran.
        composerImpl.p(false);
        return P1.G.a;
    }
}
