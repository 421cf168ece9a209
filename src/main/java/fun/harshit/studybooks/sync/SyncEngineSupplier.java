/*
 * A zero-argument Kotlin function that returns one of eight values picked by the fixed selector.
 * Selectors 0 to 2 query SyncEngine, and 3 up to the default case call static methods on
 * JsonElementSerializer.
 */
package fun.harshit.studybooks.sync;

import kotlinx.serialization.json.JsonElementSerializer;

public final class SyncEngineSupplier implements kotlin.jvm.functions.Function0 {
    // Chooses which call invoke() makes.
    public final int selector;
    /**
     * The class captures nothing besides the selector, because none of the eight calls takes an
     * argument; any value above 6, or below 0, reaches the default case.
     */
    public SyncEngineSupplier(int selector) { this.selector = selector; }

    @Override
    public Object invoke() {
        switch (selector) {
            case 0: return SyncEngine.getSources();
            case 1: return SyncEngine.getPrefs();
            case 2: return SyncEngine.pendingCount();
            case 3: return JsonElementSerializer.b();
            case 4: return JsonElementSerializer.c();
            case 5: return JsonElementSerializer.d();
            case 6: return JsonElementSerializer.e();
            default: return JsonElementSerializer.f();
        }
    }
}
