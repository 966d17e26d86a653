/*
 * Draws its bitmap faintly, at alpha 35 of 255, centred horizontally within a set width and at a
 * fixed top offset.
 */
package com.welrovan.cool.launcher8.icon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

final class ReflectionDrawable extends BitmapDrawable
{

    public ReflectionDrawable(Resources resources, Bitmap bitmap, int top, int width)
    {
        super(resources, bitmap);
        setAlpha(35);
        this.top = top;
        this.width = width;
    }

    private int top;
    private int width;

    public final void setWidth(int width)
    {
        this.width = width;
    }

    @Override
    public final void draw(Canvas canvas)
    {
        Bitmap bitmap = getBitmap();
        // E.g. width 100 and a 60-pixel bitmap give left 20; the drawable's bounds play no part in
        // placement.
        int left = (width - bitmap.getWidth()) / 2;
        Paint paint = new Paint();
        paint.setAlpha(35);
        canvas.drawBitmap(bitmap, left, top, paint);
    }
}
