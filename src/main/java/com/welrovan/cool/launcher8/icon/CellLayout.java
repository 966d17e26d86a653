/*
 * Lays out one page as a grid and works out each cell's size. The grid is countX by countY cells,
 * read from resources and changeable through setGridSize. Items go into the ShortcutContainer
 * child with their cell in LayoutParams, and getChildAt finds them by that cell. onMeasure sets
 * cellWidth and cellHeight before anything is drawn. dispatchDraw uses those sizes to draw the
 * pressed bitmap and the folder ring first, so the items are painted over both.
 */
package com.welrovan.cool.launcher8.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * One page of cells. Its one child, a ShortcutContainer, holds the items; the page itself draws
 * the pressed icon's bitmap and a folder's accept ring behind them.
 */
public class CellLayout extends ViewGroup {

    /**
     * Each item stores its grid cell here, and getChildAt matches on these two fields.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public int cellX;
        public int cellY;

        public LayoutParams(int cellX, int cellY) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
        }
    }

    private final ShortcutContainer shortcuts;
    private int countX;
    private int countY;
    /**
     * cellWidth and cellHeight are worked out in onMeasure and stay zero until the first measure
     * pass.
     */
    private int cellWidth;
    private int cellHeight;
    private BubbleTextView pressedIcon;
    /**
     * Only one accept ring at a time; a second showFolderAccept replaces the first.
     */
    private FolderIcon.PreviewAnimator folderAccept;
    private boolean editMode;

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        countX = getResources().getInteger(R.integer.cell_count_x);
        countY = getResources().getInteger(R.integer.cell_count_y);
        shortcuts = new ShortcutContainer(context);
        addView(shortcuts);
    }

    final ShortcutContainer getShortcutContainer() {
        return shortcuts;
    }

    final int getCountX() {
        return countX;
    }

    final int getCountY() {
        return countY;
    }

    final int getCellWidth() {
        return cellWidth;
    }

    final int getCellHeight() {
        return cellHeight;
    }

    final void setGridSize(int x, int y) {
        countX = x;
        countY = y;
        // Asks for a new layout so onMeasure works out the cell sizes again for the new counts.
        requestLayout();
    }

    final void addItem(View child, int cellX, int cellY) {
        shortcuts.addView(child, new LayoutParams(cellX, cellY));
    }

    /**
     * The item placed at that cell, or null.
     */
    public final View getChildAt(int x, int y) {
        // A linear scan: if two items share a cell, the first in child order is returned.
        for (int i = 0; i < shortcuts.getChildCount(); i++) {
            View child = shortcuts.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.cellX == x && lp.cellY == y) {
                return child;
            }
        }
        return null;
    }

    final void setPressedIcon(BubbleTextView icon) {
        pressedIcon = icon;
        invalidate();
    }

    final void showFolderAccept(FolderIcon.PreviewAnimator animator) {
        folderAccept = animator;
        invalidate();
    }

    final void hideFolderAccept(FolderIcon.PreviewAnimator animator) {
        // Clears the ring only if it belongs to this animator, so an older folder's hide cannot
        // remove a newer folder's ring.
        if (folderAccept == animator) {
            folderAccept = null;
        }
        invalidate();
    }

    final boolean isEditMode() {
        return editMode;
    }

    /**
     * In edit mode every item jitters, and removable ones draw their delete badge.
     */
    final void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (int i = 0; i < shortcuts.getChildCount(); i++) {
            View child = shortcuts.getChildAt(i);
            if (editMode) {
                // Each child gets its own animation, repeated without end and reversed on each 120
                // ms pass so it swings back and forth.
                Animation jitter = new JitterAnimation(-2.0F, 2.0F);
                jitter.setDuration(120L);
                jitter.setRepeatCount(Animation.INFINITE);
                jitter.setRepeatMode(Animation.REVERSE);
                child.startAnimation(jitter);
            } else {
                child.clearAnimation();
            }
            // Redraws so the delete badge appears or goes away at once.
            child.invalidate();
        }
    }

    /**
     * A grid of a fixed height divides it among the rows; otherwise, as in a folder, a row is as
     * tall as its tallest item.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division: width 1080 with countX 4 gives cellWidth 270; any leftover pixels are
        // not used.
        cellWidth = width / countX;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // With an exact height, e.g. 1600 over countY 5, each row is 320 tall, whatever the
            // items measure.
            cellHeight = MeasureSpec.getSize(heightMeasureSpec) / countY;
        } else {
            cellHeight = 0;
            for (int i = 0; i < shortcuts.getChildCount(); i++) {
                View child = shortcuts.getChildAt(i);
                // Items are measured at the cell's width with no height limit, so the tallest one
                // sets the row height.
                child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
            }
        }
        // In exact mode this can be a little shorter than the given height, because of the
        // rounded-down division.
        int height = cellHeight * countY;
        shortcuts.measure(MeasureSpec.makeMeasureSpec(cellWidth * countX, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The container is placed at the top-left corner, at its measured grid size.
        shortcuts.layout(0, 0, shortcuts.getMeasuredWidth(), shortcuts.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw, so the pressed bitmap sits behind the items.
        Bitmap pressed = pressedIcon == null ? null : pressedIcon.getPressedBitmap();
        if (pressed != null) {
            // The icon's left and top are relative to the container, so the container's offset is
            // added.
            canvas.drawBitmap(pressed, shortcuts.getLeft() + pressedIcon.getLeft(),
                    shortcuts.getTop() + pressedIcon.getTop(), null);
        }
        if (folderAccept != null) {
            // The ring is centred on the folder's preview, spread across.
            Drawable ring = FolderIcon.PreviewAnimator.previewDrawable;
            // Example: spread 120 gives half 60; at cellX 1 with cellWidth 270, centerX is 270 +
            // 135 = 405, and the bounds run from 345 to 465.
            int half = (int) (folderAccept.getSpread() / 2);
            int centerX = folderAccept.cellX * cellWidth + cellWidth / 2;
            int centerY = folderAccept.cellY * cellHeight + FolderIcon.PreviewAnimator.getAppIconPaddingTop()
                    + FolderIcon.PreviewAnimator.previewSize / 2;
            ring.setBounds(centerX - half, centerY - half, centerX + half, centerY + half);
            ring.draw(canvas);
        }
        // Runs last so the items are drawn over the pressed bitmap and the ring.
        super.dispatchDraw(canvas);
    }
}
