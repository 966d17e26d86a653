/*
 * A horizontal row of page dots whose number follows a given count, with one selected dot drawn
 * using the focused drawable. updateIndicator grows or shrinks the child views to match count and
 * then restyles each one. Every constructor reloads dotPadding into a static field shared by all
 * instances.
 */
package com.welrovan.cool.launcher8.icon;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BubbleViewtor extends LinearLayout {

    private static int dotPadding = 0;

    /**
     * When true, updateIndicator always shows three dots, whatever count is passed.
     */
    private boolean fixedCount = false;

    public BubbleViewtor(Context context) {
        super(context);
        loadDotPadding();
    }

    public BubbleViewtor(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDotPadding();
    }

    public BubbleViewtor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadDotPadding();
    }

    private void loadDotPadding() {
        Resources res = getResources();
        dotPadding = (int) res.getDimension(R.dimen.launcher8_bubble_indicator_padding);
    }

    public final void updateIndicator(int selectIndex, int count) {
        if (fixedCount) {
            count = 3;
        }
        while (getChildCount() < count) {
            // Each new dot is 16 by 16 px, with dotPadding on its left and right.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.setMargins(dotPadding, 0, dotPadding, 0);
            View view = new View(getContext());
            addView(view, params);
        }
        // Extra dots are removed from the end, so the earlier dots keep their positions.
        while (getChildCount() > count) {
            int index = getChildCount() - 1;
            removeViewAt(index);
        }
        for (int i = 0; i < getChildCount(); i++) {
            // A selectIndex outside 0 to count-1, such as -1, leaves every dot in the normal
            // style.
            if (i == selectIndex) {
                getChildAt(selectIndex).setBackgroundResource(R.drawable.launcher_bubble_focused);
            } else {
                getChildAt(i).setBackgroundResource(R.drawable.launcher_bubble_normal);
            }
        }
    }

}
