package com.welrovan.cool.launcher8.icon;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The open folder's panel: its name over a grid of the folder's items.
 */
public class Folder extends LinearLayout implements FolderInfo.FolderListener {

    private final int maxCountX;
    private final int maxCountY;
    private final int maxNumItems;
    private MainActivity launcher;
    private DragController dragController;
    private FolderIcon folderIcon;
    private TextView folderName;
    private CellLayout content;

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        maxCountX = resources.getInteger(R.integer.folder_max_count_x);
        maxCountY = resources.getInteger(R.integer.folder_max_count_y);
        maxNumItems = resources.getInteger(R.integer.folder_max_num_items);
    }

    static Folder create(MainActivity launcher) {
        Folder folder = (Folder) LayoutInflater.from(launcher).inflate(R.layout.user_folder, null);
        folder.launcher = launcher;
        return folder;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        folderName = findViewById(R.id.folder_name);
        content = findViewById(R.id.folder_content);
        // Starts at 1x1; bind and onItemAdded grow it as items arrive.
        content.setGridSize(1, 1);
    }

    final void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    final void setFolderIcon(FolderIcon folderIcon) {
        this.folderIcon = folderIcon;
    }

    /**
     * Shows an item view for each of the folder's items and listens for the ones added later.
     */
    final void bind(FolderInfo info) {
        folderName.setText(info.title);
        // The grid is sized before placing items so every item can find a free cell.
        setupContentForNumItems(info.contents.size());
        for (ShortcutInfo item : info.contents) {
            // Each bound item is given the next free cell, which replaces any cell it held before.
            findAndSetEmptyCells(item);
            content.addItem(launcher.createShortcut(item), item.cellX, item.cellY);
        }
        info.addListener(this);
    }

    /**
     * A folder whose icon is no longer on a page.
     */
    final boolean isDestroyed() {
        // True before setFolderIcon is called, as well as after the icon is taken off its page.
        return folderIcon == null || folderIcon.getParent() == null;
    }

    final boolean isFull() {
        // Counts item views on the grid, not the entries in FolderInfo.contents.
        return getItemCount() >= maxNumItems;
    }

    final int getItemCount() {
        return content.getShortcutContainer().getChildCount();
    }

    /**
     * Gives the item the first free cell in reading order; false when there is none.
     */
    final boolean findAndSetEmptyCells(ShortcutInfo item) {
        for (int y = 0; y < content.getCountY(); y++) {
            for (int x = 0; x < content.getCountX(); x++) {
                if (content.getChildAt(x, y) == null) {
                    item.cellX = x;
                    item.cellY = y;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Grows the grid, a column or a row at a time, until it holds count items or reaches its
     * largest size.
     */
    final void setupContentForNumItems(int count) {
        int countX = content.getCountX();
        int countY = content.getCountY();
        // Grows the narrower side first. From 1x1 with room up to 3x3, five items give 2x1, 2x2,
        // then 3x2, since 6 is at least 5. It never shrinks, and it stops at the largest size even
        // if count is larger.
        while (countX * countY < count && (countX < maxCountX || countY < maxCountY)) {
            if (countX < maxCountX && (countX <= countY || countY == maxCountY)) {
                countX++;
            } else {
                countY++;
            }
        }
        content.setGridSize(countX, countY);
    }

    /**
     * The item views by row, then by column.
     */
    final ArrayList<View> getItemsInReadingOrder(boolean includeCurrentDragItem) {
        ArrayList<View> items = new ArrayList<View>();
        for (int y = 0; y < content.getCountY(); y++) {
            for (int x = 0; x < content.getCountX(); x++) {
                View item = content.getChildAt(x, y);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    final void notifyDrop() {
        folderIcon.onPreviewRequested();
    }

    /**
     * An added item keeps a free cell reserved for it, or gets the first free one.
     */
    @Override
    public final void onItemAdded(ShortcutInfo item) {
        // A negative cellX means no cell yet; a taken cell also sends the item looking for
        // another.
        if (item.cellX < 0 || content.getChildAt(item.cellX, item.cellY) != null) {
            if (!findAndSetEmptyCells(item)) {
                // With no free cell, the grid grows for one more item before looking again.
                setupContentForNumItems(getItemCount() + 1);
                findAndSetEmptyCells(item);
            }
        }
        content.addItem(launcher.createShortcut(item), item.cellX, item.cellY);
    }

    @Override
    public final void onItemRemoved(ShortcutInfo item) {
    }

    @Override
    public final void setTitle(CharSequence title) {
        folderName.setText(title);
    }

    @Override
    public final void onPreviewRequested() {
    }
}
