/*
 * Ends a BackgroundTask: unregisters it from its activity, then dismisses its dialog only while
 * the dialog still has a window.
 */
package com.alravan.jy.cropimage;

final class DismissRunnable implements Runnable {
   private BackgroundTask owner;

   DismissRunnable(BackgroundTask owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      this.owner.activity.removeLifecycleCallback(this.owner);
      if(this.owner.dialog.getWindow() != null) {
         this.owner.dialog.dismiss();
      }

   }
}
