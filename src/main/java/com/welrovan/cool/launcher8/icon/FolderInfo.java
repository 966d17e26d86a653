/*
 * Holds a folder's items and tells its listeners when one is added. add stores the item in
 * contents first, then calls each listener in the order it registered. MainActivity sets opened
 * while the folder's panel is shown.
 */
package com.welrovan.cool.launcher8.icon;

import java.util.ArrayList;

/**
 * A folder of items; its listeners hear of each item added.
 */
public class FolderInfo extends ItemInfo {

    interface FolderListener {
        void onItemAdded(ShortcutInfo item);

        void onItemRemoved(ShortcutInfo item);

        void setTitle(CharSequence title);

        void onPreviewRequested();
    }

    public boolean opened;
    /**
     * Filling contents directly, as MainActivity does at start-up, tells no listener.
     */
    public final ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();
    /**
     * Listeners can be added more than once and are never removed here.
     */
    private final ArrayList<FolderListener> listeners = new ArrayList<FolderListener>();

    FolderInfo() {
        itemType = 2;
    }

    public final void add(ShortcutInfo item) {
        contents.add(item);
        for (FolderListener listener : listeners) {
            listener.onItemAdded(item);
        }
    }

    final void addListener(FolderListener listener) {
        listeners.add(listener);
    }
}
