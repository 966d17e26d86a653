/*
 * Works out where views are in the layer's own coordinates and animates drag views within it.
 * getViewRectRelativeToSelf compares window positions. getDescendantRectRelativeToSelf walks up
 * the parent chain and applies each view's transform. animateView runs a 0-to-1 animator that
 * moves, scales and fades a DragView between two rects. When it ends, it removes the view and runs
 * the callback.
 */
package com.welrovan.cool.launcher8.icon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * The root of the home screen: holds the workspace, the open folder and views in flight.
 */
public class DragLayer extends FrameLayout {

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the difference in window positions and the view's measured size, so the view's own
     * scale is not applied to the size.
     */
    final void getViewRectRelativeToSelf(View view, Rect rect) {
        int[] self = new int[2];
        int[] other = new int[2];
        getLocationInWindow(self);
        view.getLocationInWindow(other);
        int left = other[0] - self[0];
        int top = other[1] - self[1];
        rect.set(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
    }

    /**
     * The descendant's rect in this layer's coordinates, through every ancestor's transform.
     * Returns the product of the scales on the way.
     */
    final float getDescendantRectRelativeToSelf(View descendant, Rect rect) {
        float[] point = { 0.0F, 0.0F };
        float scale = 1.0F;
        View view = descendant;
        // The descendant must be inside this layer, or the walk never reaches it.
        while (view != this) {
            View parent = (View) view.getParent();
            // The point goes through the view's matrix, then moves by the view's position in its
            // parent, less the parent's scroll.
            view.getMatrix().mapPoints(point);
            // Only scaleX is multiplied in, and the result scales both the width and the height
            // below.
            scale *= view.getScaleX();
            point[0] += view.getLeft() - parent.getScrollX();
            point[1] += view.getTop() - parent.getScrollY();
            view = parent;
        }
        // The position is rounded to whole pixels, e.g. (10.4, 20.6) becomes left 10, top 21.
        int left = Math.round(point[0]);
        int top = Math.round(point[1]);
        rect.set(left, top, left + Math.round(descendant.getMeasuredWidth() * scale),
                top + Math.round(descendant.getMeasuredHeight() * scale));
        return scale;
    }

    /**
     * Moves and scales the view from one rect to the other while fading it to the given alpha,
     * then removes it and runs onComplete.
     */
    final void animateView(final DragView view, final Rect from, final Rect to, final float finalAlpha,
            final float finalScaleX, final float finalScaleY, int duration, final Interpolator motionInterpolator,
            final Interpolator alphaInterpolator, final Runnable onComplete, int animationEndStyle, View anchorView) {
        final float startAlpha = view.getAlpha();
        final float startScaleX = view.getScaleX();
        final float startScaleY = view.getScaleY();
        // The raw progress runs from 0 to 1; the two interpolators shape the motion and the fade
        // separately.
        ValueAnimator animator = AnimatorFactory.create(new float[] { 0.0F, 1.0F });
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = ((Float) animation.getAnimatedValue()).floatValue();
                float motion = motionInterpolator.getInterpolation(progress);
                // Only the rects' left and top are used, so a change in size comes from the scale;
                // e.g. from.left 100, to.left 300, motion 0.5 gives x 200.
                view.setX(from.left + motion * (to.left - from.left));
                view.setY(from.top + motion * (to.top - from.top));
                view.setScaleX(startScaleX + motion * (finalScaleX - startScaleX));
                view.setScaleY(startScaleY + motion * (finalScaleY - startScaleY));
                view.setAlpha(startAlpha + alphaInterpolator.getInterpolation(progress) * (finalAlpha - startAlpha));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view leaves the layer before onComplete runs.
                removeView(view);
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
        animator.start();
    }
}
