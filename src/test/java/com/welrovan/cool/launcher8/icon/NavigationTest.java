/*
 * Robolectric tests, run with native graphics, that drive the launcher and its custom views
 * through synthetic touches, key events and real drawing, then check the result. start installs
 * apps and builds MainActivity; the workspace tests read pages through assertPage, which checks
 * the scroll offset and the page-indicator dots together. The view tests use a bare Activity, give
 * each view a fixed 20x20 size and compare pixels or drawable states before and after pressing.
 */
package com.welrovan.cool.launcher8.icon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationTest {

    /**
     * Installs the three apps from Apps.installThree plus extraApps more, each with its own
     * package such as org.example.app0. The looper is idled after setup so that posted work is
     * done before any assertion runs.
     */
    private static MainActivity start(int extraApps) throws Exception {
        Apps.installThree();
        for (int i = 0; i < extraApps; i++) {
            Apps.install("org.example.app" + i, "org.example.app" + i + ".Main", "App " + i, false);
        }
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    private static void assertPage(MainActivity launcher, int page) {
        Workspace workspace = launcher.getWorkspace();
        // Pages are one workspace width apart, so page 1 must be scrolled exactly one width to the
        // right.
        assertEquals(page * workspace.getWidth(), workspace.getScrollX());
        ViewGroup dots = launcher.findViewById(R.id.bubble_view);
        // Drawables loaded from the same resource share a ConstantState, so comparing it by
        // identity tells whether a dot shows the focused bubble image.
        Object focused = launcher.getDrawable(R.drawable.launcher_bubble_focused).getConstantState();
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Exactly the dot at the page's index is focused; every other dot must not be.
            assertEquals(i == page, dots.getChildAt(i).getBackground().getConstantState() == focused);
        }
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The y coordinate is fixed at 200, so only x varies between the events of a gesture.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 200, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static Bitmap draw(View view) {
        // createBitmap needs a nonzero width and height, so the view must already be laid out, for
        // example through sized.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static View sized(View view) {
        // EXACTLY specs force a 20x20 size whatever the view's layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 20, 20);
        return view;
    }

    private static BitmapDrawable grey(Activity activity) {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        return new BitmapDrawable(activity.getResources(), bitmap);
    }

    @Test
    public void swipeAndDpadTurnThePage() throws Exception {
        // Three base apps plus 16 extra apps fill two workspace pages, as the next assertion
        // checks.
        MainActivity launcher = start(16);
        Workspace workspace = launcher.getWorkspace();
        assertEquals(2, workspace.getChildCount());
        assertPage(launcher, 0);

        // Moving from x 250 to x 50 is a 200-pixel leftward swipe, which should land on page 1.
        touch(workspace, MotionEvent.ACTION_DOWN, 250);
        touch(workspace, MotionEvent.ACTION_MOVE, 50);
        touch(workspace, MotionEvent.ACTION_UP, 50);
        assertPage(launcher, 1);

        DragLayer dragLayer = launcher.getDragLayer();
        View handle = null;
        // Keeps the last HandleView found among the drag layer's children.
        for (int i = 0; i < dragLayer.getChildCount(); i++) {
            if (dragLayer.getChildAt(i) instanceof HandleView) {
                handle = dragLayer.getChildAt(i);
            }
        }
        touch(handle, MotionEvent.ACTION_DOWN, 1);
        // A left focus search from the handle should reach the workspace, and the workspace is
        // then expected back on page 0.
        assertSame(workspace, handle.focusSearch(View.FOCUS_LEFT));
        assertPage(launcher, 0);
    }

    @Test
    public void scrollToCellTurnsToAnotherPageOnly() throws Exception {
        MainActivity launcher = start(16);
        Workspace workspace = launcher.getWorkspace();
        CellLayout page1 = (CellLayout) workspace.getChildAt(1);
        AtomicInteger runs = new AtomicInteger();

        // The first call changes the page and returns true; its callback runs only once the main
        // looper is idled.
        assertTrue(workspace.scrollToCell(page1, new int[] { 0, 0 }, runs::incrementAndGet));
        assertPage(launcher, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs.get());

        // With page 1 already showing, the call returns false and the callback must not run, so
        // the count stays at 1.
        assertFalse(workspace.scrollToCell(page1, new int[] { 0, 0 }, runs::incrementAndGet));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs.get());
    }

    @Test
    public void arrowKeyOnIconMovesFocus() throws Exception {
        MainActivity launcher = start(0);
        CellLayout page0 = (CellLayout) launcher.getWorkspace().getChildAt(0);
        // The icon in cell (1, 0) of the first page; the right arrow should move focus to cell (2,
        // 0).
        View calculator = page0.getChildAt(1, 0);
        assertTrue(calculator.requestFocusFromTouch());

        assertTrue(calculator.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertTrue(page0.getChildAt(2, 0).isFocused());
        // A non-arrow key is not consumed by the icon.
        assertFalse(page0.getChildAt(2, 0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void arrowKeyOnTabMovesFocus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(activity);
        AccessibleTabView[] tabs = new AccessibleTabView[3];
        for (int i = 0; i < tabs.length; i++) {
            // Three focusable tabs side by side in a horizontal row, so the right arrow from tab 0
            // should land on tab 1.
            tabs[i] = new AccessibleTabView(activity, null);
            tabs[i].setText("Tab " + i);
            tabs[i].setFocusable(true);
            row.addView(tabs[i]);
        }
        activity.setContentView(row);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs[0].requestFocusFromTouch());

        assertTrue(tabs[0].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertTrue(tabs[1].isFocused());
    }

    @Test
    public void holographicImageViewHighlightsWhenPressed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HolographicImageView view = new HolographicImageView(activity, null);
        view.setImageDrawable(grey(activity));
        sized(view);
        // Samples the centre pixel of the 20x20 drawing before pressing.
        int normal = draw(view).getPixel(10, 10);
        // The view wraps the plain drawable it was given in a StateListDrawable, which makes the
        // pressed look possible.
        assertTrue(view.getDrawable() instanceof StateListDrawable);

        view.setPressed(true);
        assertNotEquals(normal, draw(view).getPixel(10, 10));
    }

    @Test
    public void holographicLinearLayoutForwardsPressedState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attribute names the child whose image the layout presses; the ImageView receives
        // that id just below.
        HolographicLinearLayout layout = new HolographicLinearLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.sourceImageViewId, "@id/preview_background").build());
        ImageView image = new ImageView(activity);
        image.setId(R.id.preview_background);
        image.setImageDrawable(grey(activity));
        image.setClickable(true); // so only the layout, not setPressed's own dispatch, can press it
        layout.addView(image);
        // Measuring, laying out and drawing run before the image's drawable is read back as a
        // StateListDrawable.
        draw(sized(layout));
        StateListDrawable states = (StateListDrawable) image.getDrawable();

        layout.setPressed(true);
        // The pressed state must reach the image's drawable through the layout.
        assertTrue(Arrays.stream(states.getState()).anyMatch(s -> s == android.R.attr.state_pressed));
    }
}
