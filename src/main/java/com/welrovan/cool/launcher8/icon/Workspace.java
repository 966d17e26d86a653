/*
 * Holds the home screen's CellLayout pages in a row, each as wide as this view, and scrolls
 * horizontally so only the current page is in view. Swipes, left and right focus moves and
 * scrollToCell all go through snapToPage. It clamps the page, scrolls to it and refreshes the dot
 * indicator. addInScreen adds pages as items need them, and a pair of methods parks a page at
 * scale 1 and later restores its scale for transitions.
 */
package com.welrovan.cool.launcher8.icon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The home screen's pages, CellLayouts side by side of which one is shown. A horizontal swipe
 * turns the page, and the BubbleViewtor shows which one is current.
 */
public class Workspace extends ViewGroup {

    /**
     * Sideways distance in pixels that a touch must travel to count as a swipe; the same value
     * decides both interception and the page turn.
     */
    private final int touchSlop;
    /**
     * Index of the shown page; layout and snapping both scroll to this index times the view width.
     */
    private int currentPage;
    private float downX;
    /**
     * Scale saved by setFinalTransitionTransform for resetTransitionTransform; only one pair is
     * held, so a second save before a reset overwrites the first values.
     */
    private float savedScaleX;
    private float savedScaleY;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Adds pages from R.layout.workspace_screen until the given one exists.
     */
    final void addInScreen(View child, int screen, int cellX, int cellY) {
        // Pages are appended in order, so asking for screen 2 on an empty workspace inflates pages
        // 0, 1 and 2 first.
        while (getChildCount() <= screen) {
            addView(LayoutInflater.from(getContext()).inflate(R.layout.workspace_screen, this, false));
        }
        ((CellLayout) getChildAt(screen)).addItem(child, cellX, cellY);
        updateIndicator();
    }

    private void snapToPage(int page) {
        // Clamps to the existing pages: with three pages, a request for -1 gives 0 and one for 5
        // gives 2. At width 1080, page 2 scrolls to x 2160.
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        scrollTo(currentPage * getWidth(), 0);
        updateIndicator();
    }

    private void updateIndicator() {
        // The indicator is looked up in the parent's view tree on each call, so the workspace must
        // sit in a parent that contains R.id.bubble_view.
        BubbleViewtor indicator = ((View) getParent()).findViewById(R.id.bubble_view);
        indicator.updateIndicator(currentPage, getChildCount());
    }

    final void removeIcon(BubbleTextView icon) {
        if (icon.getParent() != null) {
            icon.clearAnimation();
            ((ViewGroup) icon.getParent()).removeView(icon);
        }
    }

    /**
     * Turns to the page that holds the cell and runs the Runnable after; false, and nothing run,
     * when that page is shown already.
     */
    final boolean scrollToCell(CellLayout page, int[] cell, Runnable onComplete) {
        int index = indexOfChild(page);
        // A page that is not in this workspace gives index -1 and is refused just like the current
        // page.
        if (index < 0 || index == currentPage) {
            return false;
        }
        snapToPage(index);
        // The callback is queued on the view's message queue, so it runs after this call returns,
        // not inside it.
        post(onComplete);
        return true;
    }

    /**
     * Sets the page to its resting scale, 1, until resetTransitionTransform restores it.
     */
    final void setFinalTransitionTransform(CellLayout page) {
        savedScaleX = page.getScaleX();
        savedScaleY = page.getScaleY();
        page.setScaleX(1.0F);
        page.setScaleY(1.0F);
    }

    final void resetTransitionTransform(CellLayout page) {
        page.setScaleX(savedScaleX);
        page.setScaleY(savedScaleY);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (direction == View.FOCUS_LEFT && currentPage > 0) {
            snapToPage(currentPage - 1);
            return true;
        }
        if (direction == View.FOCUS_RIGHT && currentPage < getChildCount() - 1) {
            snapToPage(currentPage + 1);
            return true;
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    /**
     * Takes the gesture from the items once it has moved sideways past the touch slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        // Intercepts only a move event past the slop from where the touch went down; a down is
        // never intercepted, so items still see taps and long presses.
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float distance = event.getX() - downX;
            // A finger moving left (negative distance) turns to the next page and one moving right
            // to the previous page; movement within the slop leaves the page as it is.
            if (distance < -touchSlop) {
                snapToPage(currentPage + 1);
            } else if (distance > touchSlop) {
                snapToPage(currentPage - 1);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Pages sit side by side, page i spanning x from i times the width to i + 1 times it,
            // each at full height.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Applying the scroll again keeps the current page in view after a size change.
        scrollTo(currentPage * width, 0);
    }
}
