/*
 * Draws a drag bitmap at its own size. onMeasure ignores the parent's specs and reports the
 * bitmap's size, and onDraw paints the bitmap at the view's top-left corner with no paint.
 */
package com.welrovan.cool.launcher8.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Shows the bitmap of the item being dragged, at the bitmap's size.
 */
public class DragView extends View {

    private final Bitmap bitmap;

    public DragView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
    }
}
