/*
 * Wraps an icon bitmap as a Drawable. Drawing stretches the whole bitmap into the bounds with
 * bitmap filtering. Alpha and colour filter are applied through one shared Paint, and the drawable
 * always reports itself as translucent.
 */
package com.welrovan.cool.launcher8.icon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * An icon bitmap drawn into the drawable's bounds; its intrinsic size is the bitmap's own.
 */
final class IconDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    IconDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    final Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null source rect means the whole bitmap, scaled to fit the bounds.
        canvas.drawBitmap(bitmap, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
