/*
 * Runs one of three steps chosen by switching. Mode 0 schedules through WarmupScheduler, and mode
 * 1 re-dispatches the task as mode 2 onto a new executor. Any other value makes the t1.d_2.s call
 * on that worker thread. With zero core threads and zero keep-alive, the worker thread ends once
 * its queue is drained.
 */
package app.ui;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CacheWarmupTask implements Runnable {
   public final int switching;
   public final Context context;

   public CacheWarmupTask(Context context, int switching) {
      this.switching = switching;
      this.context = context;
   }

   @Override
   public final void run() {
      switch (this.switching) {
         case 0:
            WarmupScheduler.INSTANCE.schedule(this.context);
            return;
         case 1:
            // Hands the actual work to a single background thread
            new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue())
                  .execute(new CacheWarmupTask(this.context, 2));
            return;
         default: {
            h.a options = new h.a(1);
            L0.S_2 dispatcher = t1.d_2.a;
            t1.d_2.s(this.context, options, dispatcher, false);
            return;
         }
      }
   }
}
