/*
 * Adapts SyncEngine.createThread to ThreadFactory, so any user of this factory gets threads built
 * by SyncEngine.
 */
package fun.harshit.studybooks.sync;

import java.util.concurrent.ThreadFactory;

public final class SyncThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        return SyncEngine.createThread(r);
    }
}
