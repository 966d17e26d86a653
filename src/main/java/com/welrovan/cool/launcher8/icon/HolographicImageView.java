/*
 * An ImageView that, after each normal draw, passes itself to a HolographicHelper created in its
 * constructor to call generatePressedFocusedStates.
 */
package com.welrovan.cool.launcher8.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HolographicImageView extends ImageView
{

    public HolographicImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HolographicImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        holographicHelper = new HolographicHelper(context);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Runs on every onDraw, after the image itself has been drawn.
        holographicHelper.generatePressedFocusedStates(this);
    }

    private final HolographicHelper holographicHelper;
}
