/*
 * A zero-argument Kotlin function that defers one call on a captured argument: selector 0 calls
 * BooksIngest.resolveDeviceId, and any other selector calls SerialDescriptorImpl.a.
 */
package fun.harshit.studybooks.sync;

import android.app.Application;

import kotlinx.serialization.descriptors.SerialDescriptorImpl;

public final class SyncInitSupplier implements kotlin.jvm.functions.Function0 {
    // Chooses which call invoke() makes.
    public final int selector;
    /**
     * Typed as Object so that one class serves both cases; its runtime type must match the cast
     * made for the selector.
     */
    public final Object arg;
    public SyncInitSupplier(int selector, Object arg) { this.selector = selector; this.arg = arg; }

    @Override
    public Object invoke() {
        switch (selector) {
            case 0: return BooksIngest.resolveDeviceId((Application) arg);
            default: return SerialDescriptorImpl.a((SerialDescriptorImpl) arg);
        }
    }
}
