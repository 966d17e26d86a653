/*
 * Wraps a ShortcutInfo as drag info; the wrapped value is fixed once it is built.
 */
package com.welrovan.cool.launcher8.icon;

/**
 * Drag info that carries a ShortcutInfo.
 */
final class ItemWrapper {

    private final ShortcutInfo shortcutInfo;

    ItemWrapper(ShortcutInfo shortcutInfo) {
        this.shortcutInfo = shortcutInfo;
    }

    final ShortcutInfo getShortcutInfo() {
        return shortcutInfo;
    }
}
