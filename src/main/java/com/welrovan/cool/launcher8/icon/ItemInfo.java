package com.welrovan.cool.launcher8.icon;

/**
 * An item of the home screen: an application (0), a shortcut (1) or a folder (2).
 */
public class ItemInfo {

    public int itemType;

    /**
     * A workspace-only item exists only on the home screen, so removing it removes no package.
     */
    public boolean workspaceOnly;
    /**
     * -1 means no cell yet; Folder.onItemAdded then looks for a free one.
     */
    public int cellX = -1;
    public int cellY = -1;
    public CharSequence title;
}
