/*
 * Runs a given task while a progress dialog is up, then dismisses the dialog on the handler's
 * thread. The object registers itself with the activity when constructed, shows or hides the
 * dialog as the activity starts and stops, and on destroy dismisses at once.
 */
package com.alravan.jy.cropimage;

import android.app.ProgressDialog;
import android.os.Handler;

final class BackgroundTask extends LifecycleCallback implements Runnable {
   final MonitoredActivity activity;
   final ProgressDialog dialog;
   private final Handler handler;
   private final Runnable task;
   private final Runnable dismisser = new DismissRunnable(this);

   public BackgroundTask(MonitoredActivity activity, Runnable task, ProgressDialog dialog, Handler handler) {
      this.activity = activity;
      this.dialog = dialog;
      this.task = task;
      this.activity.addLifecycleCallback(this);
      this.handler = handler;
   }

   @Override
   public final void onDestroy() {
      this.dismisser.run();
      // Drops a dismissal still queued by run, so it does not execute a second time after the
      // activity is gone.
      this.handler.removeCallbacks(this.dismisser);
   }

   @Override
   public final void onStart() {
      this.dialog.show();
   }

   @Override
   public final void onStop() {
      this.dialog.hide();
   }

   @Override
   public final void run() {
      try {
         this.task.run();
      } finally {
         // Posted in finally, so the dialog is dismissed even if the task throws, and the
         // dismissal runs on the handler's thread.
         this.handler.post(this.dismisser);
      }

   }
}
