/*
 * Recycles a bitmap only when it is non-null and not yet recycled, so calling it twice is
 * harmless.
 */
package com.welrovan.cool.launcher8.icon;

import android.graphics.Bitmap;

final class BitmapUtils {

    private BitmapUtils() {
    }

    static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
