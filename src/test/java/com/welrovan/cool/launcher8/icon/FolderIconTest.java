/*
 * Checks FolderIcon in a launcher started with the three test apps. It covers the preview grid the
 * icon draws, its title and description, which drops it accepts, and what dropping an item or
 * finishing a drag does. Each test starts a fresh MainActivity. setUp takes the folder from cell
 * (0,0) of the first page and the Chess item from cell (3,0).
 */
package com.welrovan.cool.launcher8.icon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolderIconTest {

    private MainActivity activity;
    private CellLayout page;
    private FolderIcon icon;
    private FolderInfo info;
    private ShortcutInfo chess;

    @Before
    public void setUp() throws Exception {
        Apps.installThree();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the activity posted while starting, so the pages and their items exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        page = (CellLayout) activity.getWorkspace().getChildAt(0);
        icon = (FolderIcon) page.getChildAt(0, 0);
        info = icon.getFolderInfo();
        chess = (ShortcutInfo) page.getChildAt(3, 0).getTag();
    }

    // What the device's screen does on showing the page; Robolectric does not draw.
    private Bitmap drawIcon() {
        Bitmap drawn = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(drawn));
        return drawn;
    }

    @Test
    public void previewDrawsFirstFourItemsAndTitleSetsDescription() {
        Bitmap drawn = drawIcon();
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.launcher8_folder_preview_padding);
        int inner = activity.getResources().getDimensionPixelSize(R.dimen.launcher8_folder_preview_size) - 2 * padding;
        // Four slots form a 2 by 2 grid inside the padded area, with 8 px before, between and
        // after them. For an inner size of 100 px a slot is (100 - 24) / 2 = 38 px.
        int slot = (inner - 3 * 8) / 2;
        int left = (icon.getMeasuredWidth() - inner) / 2;
        int top = icon.getPaddingTop() + padding;
        for (int i = 0; i < 4; i++) {
            // getIcon asks the cache only when it holds no bitmap, so passing null relies on the
            // item's icon being loaded already.
            Bitmap own = info.contents.get(i).getIcon(null);
            int expected = Bitmap.createScaledBitmap(own, slot, slot, true).getPixel(slot / 2, slot / 2);
            // Centre of slot i, at column i % 2 and row i / 2, each step being one slot plus an 8
            // px gap; with 38 px slots, slot 3 lies at left + 8 + 46 + 19 across.
            int x = left + 8 + (i % 2) * (slot + 8) + slot / 2;
            int y = top + 8 + (i / 2) * (slot + 8) + slot / 2;
            // Hex strings make a colour mismatch readable in the failure message.
            assertEquals("slot " + i, Integer.toHexString(expected), Integer.toHexString(drawn.getPixel(x, y)));
        }

        icon.setTitle("Games");
        assertEquals("Games", ((TextView) icon.findViewById(R.id.folder_icon_name)).getText().toString());
        assertEquals(String.format(activity.getString(R.string.folder_name_format), "Games"), icon.getContentDescription());
    }

    @Test
    public void acceptDropRefusesFoldersAndFullOrOpenFolder() {
        assertTrue(icon.acceptDrop(chess));
        // A folder can't go inside a folder; an open folder, or one holding folder_max_num_items
        // items, refuses even a plain app item.
        assertFalse(icon.acceptDrop(new FolderInfo()));

        activity.openFolder(icon);
        assertFalse(icon.acceptDrop(chess));
        activity.onBackPressed();
        assertTrue(icon.acceptDrop(chess));

        int max = activity.getResources().getInteger(R.integer.folder_max_num_items);
        while (info.contents.size() < max) {
            // Built-in items fill the folder up to its resource limit.
            info.add(new ShortcutInfo("com.Notes"));
        }
        assertFalse(icon.acceptDrop(chess));
    }

    @Test
    public void onDropGivesFreeCellThenOpensFolder() {
        icon.onDrop(chess, null);
        assertTrue(chess.cellX >= 0 && chess.cellY >= 0);
        CellLayout content = icon.getFolder().findViewById(R.id.folder_content);
        // onDrop only reserves a free cell; no view sits there yet, and the folder opens later,
        // within the 1500 ms idled below.
        assertNull(content.getChildAt(chess.cellX, chess.cellY));
        assertFalse(info.opened);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(info.opened);
        assertSame(activity.getDragLayer(), icon.getFolder().getParent());
    }

    @Test
    public void onDropCompletedFliesDragViewIntoFolder() {
        // Draws the icon first, as the screen would, before the drag view flies into it.
        drawIcon();
        DragView dragView = new DragView(activity, Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
        activity.getDragLayer().addView(dragView);
        shadowOf(Looper.getMainLooper()).idle();
        int[] runs = {0};
        DragController.DragObject drag = new DragController.DragObject();
        drag.dragInfo = new ItemWrapper(chess);
        drag.dragView = dragView;
        // Counts runs so the test can require the post-animation callback to fire exactly once.
        drag.postAnimationRunnable = () -> runs[0]++;
        int views = icon.getFolder().getItemCount();

        icon.onDropCompleted(drag);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(info.contents.contains(chess));
        assertEquals(views + 1, icon.getFolder().getItemCount());
        // After 600 ms the drag view is detached, the item is in the folder's data and the folder
        // holds one more view.
        assertNull(dragView.getParent());
        assertEquals(1, runs[0]);
    }
}
