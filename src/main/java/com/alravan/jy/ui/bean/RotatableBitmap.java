/*
 * Pairs a bitmap with a rotation angle and works out the rotated size and the matrix that draws
 * the bitmap rotated inside that size. The bitmap itself is never changed.
 */
package com.alravan.jy.ui.bean;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class RotatableBitmap {
    private Bitmap bitmap     = null;
    private int    rotation   = 0;

    public RotatableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 旋转角度是否为90度的奇数倍
     * @return
     */
    private boolean isQuarterTurn() {
        // Integer division, so 90 and 270 give 1 and 3 (odd, width and height swap) and 180 gives
        // 2 (no swap); angles that are not multiples of 90, such as 45, give 0 and count as no
        // swap.
        return ((rotation/90)%2) != 0;
    }

    /**
     * 返回bitmap
     * @return
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 设置旋转角度
     * @param rotation
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * 设置bitmap
     * @param bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 获得当前的矩阵 包括旋转角度的信息
     * @return
     */
    public Matrix getRotatedMatrix() {
        Matrix matrix = new Matrix();
        // With no rotation the identity matrix is returned; any other angle needs a non-null
        // bitmap.
        if ( rotation == 0 ) return matrix;
        // Offset translation to keep image centered.
        matrix.preTranslate(-((bitmap.getWidth()/2)), -((bitmap.getHeight()/2)));
        // Perform rotation around image centre.
        matrix.postRotate(rotation);
        // The order matters: move the centre to the origin, rotate, then move to the centre of the
        // rotated box; for a 100x50 bitmap at 90 this translates by (-50, -25), rotates, then
        // translates by (25, 50).
        matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);

        return matrix;
    }

    /**
     * 获得当前图片旋转后的高度
     * @return
     */
    public int getRotatedHeight() {
        return isQuarterTurn() ? bitmap.getWidth() : bitmap.getHeight();
    }

    /**
     * 获得当前图片旋转后的宽度
     * @return
     */
    public int getRotatedWidth() {
        return isQuarterTurn() ? bitmap.getHeight() : bitmap.getWidth();
    }

}
