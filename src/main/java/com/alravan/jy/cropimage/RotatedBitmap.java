package com.alravan.jy.cropimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Pairs a bitmap with a rotation in degrees and derives the size it shows once rotated, plus a
 * matrix that draws it that way. The rotation is stored exactly as given, and only how many times
 * 90 fits into it decides whether width and height swap.
 */
public final class RotatedBitmap {
   private Bitmap bitmap;
   private int rotation;

   public RotatedBitmap(Bitmap bitmap) {
      this.bitmap = bitmap;
      this.rotation = 0;
   }

   // True when the rotation is an odd multiple of 90 degrees, so width and height trade places.
   private boolean isSwapped() {
      // Integer division: 45 gives 0, so no swap, while -90 gives -1, which still counts as
      // swapped.
      return this.rotation / 90 % 2 != 0;
   }

   public final int getRotation() {
      return this.rotation;
   }

   public final void setRotation(int rotation) {
      this.rotation = rotation;
   }

   public final void setBitmap(Bitmap bitmap) {
      this.bitmap = bitmap;
   }

   public final Bitmap getBitmap() {
      return this.bitmap;
   }

   public final Matrix getRotateMatrix() {
      Matrix matrix = new Matrix();
      if(this.rotation != 0) {
         // Centres the bitmap on the origin, rotates it, then moves it to the middle of the
         // display size; e.g. 200x100 at 90 degrees is shifted by (-100, -50), then by (50, 100).
         matrix.preTranslate((float)(-(this.bitmap.getWidth() / 2)), (float)(-(this.bitmap.getHeight() / 2)));
         matrix.postRotate((float)this.rotation);
         matrix.postTranslate((float)(this.getDisplayWidth() / 2), (float)(this.getDisplayHeight() / 2));
      }

      return matrix;
   }

   public final int getDisplayHeight() {
      return this.isSwapped()?this.bitmap.getWidth():this.bitmap.getHeight();
   }

   public final int getDisplayWidth() {
      return this.isSwapped()?this.bitmap.getHeight():this.bitmap.getWidth();
   }
}
