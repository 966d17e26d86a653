/*
 * Lays out the items of a CellLayout page, which must be this view's direct parent. Each child is
 * measured to exactly one cell of that CellLayout and placed at its cell's corner. The container
 * itself takes whatever size its own parent offers.
 */
package com.welrovan.cool.launcher8.icon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a CellLayout's items, each laid out in the cell its CellLayout.LayoutParams names.
 */
public class ShortcutContainer extends ViewGroup {

    public ShortcutContainer(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CellLayout cellLayout = (CellLayout) getParent();
        for (int i = 0; i < getChildCount(); i++) {
            // Each item gets exactly one cell whatever size it asks for, so here an item never
            // spans more than one cell.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellLayout.getCellWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellLayout.getCellHeight(), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        CellLayout cellLayout = (CellLayout) getParent();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            // A cell's origin is its index times the cell size: with 80 by 100 px cells, cellX 2
            // and cellY 1 put the item's corner at (160, 100).
            int left = lp.cellX * cellLayout.getCellWidth();
            int top = lp.cellY * cellLayout.getCellHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
