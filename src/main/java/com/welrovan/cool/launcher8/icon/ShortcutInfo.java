package com.welrovan.cool.launcher8.icon;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * An item on a page or in a folder. A built-in item has no intent and is drawn from its title.
 */
public class ShortcutInfo extends ItemInfo {

    public Intent intent;
    private boolean removable;
    private Bitmap icon;

    /**
     * An installed app, started through its launcher activity.
     */
    ShortcutInfo(AppInfo appInfo, boolean removable) {
        // Only app items get type 0; built-in items get 1.
        itemType = 0;
        title = appInfo.title;
        intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(appInfo.componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        this.removable = removable;
    }

    /**
     * A built-in item, titled by a LauncherProvider.titleResIds key.
     */
    ShortcutInfo(String builtInTitle) {
        itemType = 1;
        title = builtInTitle;
        workspaceOnly = true;
        // Built-in items are always removable.
        removable = true;
    }

    /**
     * Loaded from the cache on first use and kept.
     */
    public final Bitmap getIcon(IconCache iconCache) {
        // A null result is not kept, so loading is tried again on the next call.
        if (icon == null) {
            icon = iconCache.loadIcon(intent, title);
        }
        return icon;
    }

    public final boolean isRemovable() {
        return removable;
    }

    public final String getPackageName() {
        // Null for built-in items, which have no intent; app items always carry a component.
        return intent == null ? null : intent.getComponent().getPackageName();
    }

    public final String getComponentName() {
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
