/*
 * Makes icon bitmaps through one shared IconFactory and one Canvas. The factory is created lazily
 * on the first call. Creating the factory and drawing through the canvas both happen while holding
 * the canvas lock. createBubbleBitmap flips a bitmap upside down without using the factory.
 */
package com.welrovan.cool.launcher8.icon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * Makes icon bitmaps through one IconFactory shared by every caller.
 */
final class IconUtils {

    private static final int[] BACKGROUND_IDS = {
        R.drawable.icon_bg_1, R.drawable.icon_bg_2, R.drawable.icon_bg_3, R.drawable.icon_bg_4, R.drawable.icon_bg_5,
        R.drawable.icon_bg_6, R.drawable.icon_bg_7, R.drawable.icon_bg_8, R.drawable.icon_bg_9
    };
    private static final Canvas canvas = new Canvas();
    private static IconFactory iconFactory;

    private IconUtils() {
    }

    static Bitmap createIconBitmap(Drawable icon, String name, Context context, boolean withBackground) {
        // The static canvas is both the lock and the drawing surface, so concurrent callers do not
        // share it while it is in use.
        synchronized (canvas) {
            if (iconFactory == null) {
                Resources resources = context.getResources();
                // Built from the first caller's context; later calls only pass their context to
                // createIcon.
                iconFactory = new IconFactory(context, BACKGROUND_IDS, Color.WHITE,
                        resources.getInteger(R.integer.calendar_day_in_month_size),
                        resources.getDimensionPixelSize(R.dimen.launcher8_app_icon_size));
            }
            return iconFactory.createIcon(icon, name, context, withBackground, canvas);
        }
    }

    /**
     * The icon flipped upside down, for the reflection drawn under it.
     */
    static Bitmap createBubbleBitmap(Bitmap icon) {
        Matrix matrix = new Matrix();
        // Scaling y by -1 mirrors the image top to bottom; the result keeps the source's size,
        // without filtering.
        matrix.preScale(1.0F, -1.0F);
        return Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), matrix, false);
    }
}
