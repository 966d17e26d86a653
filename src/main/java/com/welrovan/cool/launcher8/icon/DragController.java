package com.welrovan.cool.launcher8.icon;

/**
 * Hands the Folder what is dropped on it.
 */
public class DragController {

    /**
     * What is dropped: the item (a ShortcutInfo or an ItemWrapper), the view dragged, and what to
     * run once that view has landed.
     */
    public static class DragObject {
        /**
         * Receivers must check which of the two types it holds before casting.
         */
        public Object dragInfo;
        public DragView dragView;
        public Runnable postAnimationRunnable;
    }
}
