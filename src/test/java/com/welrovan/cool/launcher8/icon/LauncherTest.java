/*
 * Drives the started launcher through touches and clicks as a user would. It covers the first
 * page's layout and indicator, tapping an app or the folder, the pressed look and long press, and
 * edit mode with its jitter and delete badges. It also covers what a badge press does for an app
 * and for a folder item. setUp starts a fresh MainActivity for each test and takes the folder at
 * cell (0,0) and Notepad at (2,0).
 */
package com.welrovan.cool.launcher8.icon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    /**
     * Titles expected in cells 1 to 3 of the first row, after the folder in column 0.
     */
    private static final String[] APPS = { "Calculator", "Notepad", "Chess" };

    private MainActivity activity;
    private CellLayout page;
    private FolderIcon folderIcon;
    private BubbleTextView notepad;

    @Before
    public void setUp() throws Exception {
        Apps.installThree();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        page = (CellLayout) activity.getWorkspace().getChildAt(0);
        folderIcon = (FolderIcon) page.getChildAt(0, 0);
        notepad = (BubbleTextView) page.getChildAt(2, 0);
    }

    @Test
    public void startShowsFolderThenAppsAndOneDotPerPage() {
        assertNotNull(folderIcon);
        for (int i = 0; i < APPS.length; i++) {
            BubbleTextView app = (BubbleTextView) page.getChildAt(i + 1, 0);
            assertEquals(APPS[i], app.getText().toString());
            // The top compound drawable holds the item's icon and must carry a bitmap.
            assertNotNull(((IconDrawable) app.getCompoundDrawables()[1]).getBitmap());
        }
        ViewGroup dots = activity.findViewById(R.id.bubble_view);
        // One indicator dot per workspace page.
        assertEquals(activity.getWorkspace().getChildCount(), dots.getChildCount());
    }

    @Test
    public void tapStartsAppOrOpensFolderAndBackClosesIt() {
        notepad.performClick();
        // A tap starts the app through its launcher activity's component.
        assertEquals(new ComponentName("com.example.notepad", "com.example.notepad.NotesList"),
                shadowOf(activity).getNextStartedActivity().getComponent());

        folderIcon.performClick();
        Folder folder = folderIcon.getFolder();
        // An open folder is attached to the drag layer and marked opened; back detaches it and
        // clears the flag.
        assertSame(activity.getDragLayer(), folder.getParent());
        assertTrue(folderIcon.getFolderInfo().opened);

        activity.onBackPressed();
        assertNull(folder.getParent());
        assertFalse(folderIcon.getFolderInfo().opened);
    }

    @Test
    public void pressDrawsPressedIconAndHeldPressLongClicksOnce() {
        Bitmap before = draw(page);
        touch(notepad, MotionEvent.ACTION_DOWN, 40, 30);
        assertNotNull(notepad.getPressedBitmap());
        // The pressed bitmap changes how the page draws, and it is cleared within 200 ms of the
        // finger lifting.
        assertFalse(before.sameAs(draw(page)));
        touch(notepad, MotionEvent.ACTION_UP, 40, 30);
        idle(200);
        assertNull(notepad.getPressedBitmap());

        int[] longClicks = new int[1];
        // The listener always returns true, so it consumes the long click, and it counts how often
        // it fires.
        notepad.setOnLongClickListener(v -> ++longClicks[0] > 0);
        touch(notepad, MotionEvent.ACTION_DOWN, 40, 30);
        // Holding past the long-press timeout without lifting must fire the long click exactly
        // once, not repeatedly.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        assertEquals(1, longClicks[0]);
    }

    @Test
    public void longPressEntersEditModeWithBadgeOnRemovableItemsAndBackLeavesIt() {
        notepad.performLongClick();
        Workspace workspace = activity.getWorkspace();
        for (int p = 0; p < workspace.getChildCount(); p++) {
            CellLayout cells = (CellLayout) workspace.getChildAt(p);
            // Long pressing one item puts every page into edit mode, and every item on every page
            // jitters.
            assertTrue(cells.isEditMode());
            for (int i = 0; i < cells.getShortcutContainer().getChildCount(); i++) {
                assertTrue(cells.getShortcutContainer().getChildAt(i).getAnimation() instanceof JitterAnimation);
            }
        }
        // The 22 px badge's middle column, above the icon.
        int red = 0xFFE53935;
        View calculator = page.getChildAt(1, 0);
        assertEquals(red, draw(notepad).getPixel(notepad.getWidth() - 11, 4));
        // The system calculator shows no badge colour at the same spot.
        assertNotEquals(red, draw(calculator).getPixel(calculator.getWidth() - 11, 4));

        // Back leaves edit mode and removes the jitter, from the folder icon too.
        activity.onBackPressed();
        assertFalse(page.isEditMode());
        assertNull(notepad.getAnimation());
        assertNull(folderIcon.getAnimation());
    }

    @Test
    public void deleteBadgeUninstallsAppOrRemovesBuiltInItemOnlyInsideItsArea() {
        notepad.performLongClick();
        // A press in the middle of the item, away from the badge, must neither start an uninstall
        // nor take the item off the page, whose ShortcutContainer is the item's direct parent.
        press(notepad, notepad.getWidth() / 2, notepad.getHeight() / 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next == null || !Intent.ACTION_DELETE.equals(next.getAction()));
        assertSame(page, notepad.getParent().getParent());

        // A press 5 px inside the top right corner lands on the badge and starts an ACTION_DELETE
        // intent whose package: URI names the app.
        press(notepad, notepad.getWidth() - 5, notepad.getPaddingTop() + 5);
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package", delete.getData().getScheme());
        assertEquals("com.example.notepad", delete.getData().getSchemeSpecificPart());

        // Edit mode ends before the folder is opened and its first item is long pressed to get its
        // own badge.
        activity.onBackPressed();
        folderIcon.performClick();
        idle(0);
        Folder folder = folderIcon.getFolder();
        View item = ((CellLayout) folder.findViewById(R.id.folder_content)).getChildAt(0, 0);
        item.performLongClick();
        int count = folder.getItemCount();
        ViewGroup items = (ViewGroup) item.getParent();
        int x = item.getLeft() + item.getWidth() / 2, y = item.getTop() + item.getPaddingTop() + 10;
        // The point on the badge above the icon is painted while the item is in edit mode.
        assertNotEquals(0, draw(items).getPixel(x, y));
        press(item, item.getWidth() / 2, item.getHeight() / 2);
        assertEquals(count, folder.getItemCount());
        press(item, item.getWidth() - 5, item.getPaddingTop() + 5);
        // Inside a folder, a badge press takes the item out of the folder and detaches its view.
        assertEquals(count - 1, folder.getItemCount());
        assertNull(item.getParent());
        // The jittering item is not drawn on after it leaves: its cell is empty at once.
        assertEquals(0, draw(items).getPixel(x, y));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the coordinates are in the view's own
        // space, because the event is sent straight to the view and not through its parents.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void press(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // The 200 ms idle lets work posted by the press run, such as clearing the pressed state.
        idle(200);
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // As the parent draws it: a single-line label scrolls its content far to the right.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }
}
