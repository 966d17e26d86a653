/*
 * A LinearLayout that passes its drawable state on to a child ImageView named by the
 * sourceImageViewId attribute. After each draw it hands that image to a HolographicHelper.
 */
package com.welrovan.cool.launcher8.icon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class HolographicLinearLayout extends LinearLayout
{

    public HolographicLinearLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HolographicLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        targetId = -1;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HolographicLinearLayout, defStyle, 0);
        // Stays -1 when the attribute is absent; findViewById returns null for that id, so no
        // target is ever found.
        targetId = a.getResourceId(R.styleable.HolographicLinearLayout_sourceImageViewId, -1);
        a.recycle();
        holographicHelper = new HolographicHelper(context);
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        // State is passed on only after onDraw has found the target, and only when the image's
        // drawable is a StateListDrawable.
        if(targetImageView != null)
        {
            Drawable d = targetImageView.getDrawable();
            if(d instanceof StateListDrawable)
                ((StateListDrawable)d).setState(getDrawableState());
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The lookup is lazy and cached once found; it is retried on each draw while null. A
        // ViewGroup skips onDraw while its will-not-draw flag is set.
        if(targetImageView == null)
            targetImageView = findViewById(targetId);
        holographicHelper.generatePressedFocusedStates(targetImageView);
    }

    private final HolographicHelper holographicHelper;
    private int targetId;
    private ImageView targetImageView;
}
