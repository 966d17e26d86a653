/*
 * Builds a pressed and focused look for an ImageView from its own image. The image is drawn into a
 * new bitmap, and a translucent highlight colour is laid over only its drawn pixels. A
 * StateListDrawable then shows that copy when the view is pressed or focused, and shows the
 * original otherwise.
 */
package com.welrovan.cool.launcher8.icon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

/**
 * Gives an image pressed and focused states that show a highlighted copy of it.
 */
final class HolographicHelper {

    private final Resources resources;
    private final int highlightColor;

    HolographicHelper(Context context) {
        resources = context.getResources();
        // The mask keeps only the top alpha bit, so an opaque colour ends up at alpha 0x80, about
        // half.
        highlightColor = resources.getColor(android.R.color.holo_blue_light) & 0x80FFFFFF;
    }

    /**
     * Done once per view: a view whose image already is a StateListDrawable is left as it is.
     */
    final void generatePressedFocusedStates(ImageView view) {
        if (view == null) {
            return;
        }
        Drawable image = view.getDrawable();
        if (image == null || image instanceof StateListDrawable) {
            return;
        }
        // Takes the larger of the image's intrinsic size and the view's size; if neither is
        // positive, nothing is built.
        int width = Math.max(image.getIntrinsicWidth(), view.getWidth());
        int height = Math.max(image.getIntrinsicHeight(), view.getHeight());
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap highlighted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(highlighted);
        image.setBounds(0, 0, width, height);
        image.draw(canvas);
        // SRC_ATOP tints only where the image has pixels, leaving transparent areas clear.
        canvas.drawColor(highlightColor, PorterDuff.Mode.SRC_ATOP);
        Drawable highlight = new BitmapDrawable(resources, highlighted);
        StateListDrawable states = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, so the empty default state must
        // come last.
        states.addState(new int[] { android.R.attr.state_pressed }, highlight);
        states.addState(new int[] { android.R.attr.state_focused }, highlight);
        states.addState(new int[0], image);
        view.setImageDrawable(states);
    }
}
