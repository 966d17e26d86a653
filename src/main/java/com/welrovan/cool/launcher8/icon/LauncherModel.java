/*
 * Helpers for the item model. One builds a component name from a resolved activity's package and
 * class. The other throws IllegalArgumentException for any item type outside 0 to 2.
 */
package com.welrovan.cool.launcher8.icon;

import android.content.ComponentName;
import android.content.pm.ResolveInfo;

final class LauncherModel {

    private LauncherModel() {
    }

    static ComponentName getComponentNameFromResolveInfo(ResolveInfo info) {
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /**
     * Only applications (0), shortcuts (1) and folders (2) can be shown.
     */
    static void checkItemInfo(ItemInfo item) {
        if (item.itemType < 0 || item.itemType > 2) {
            throw new IllegalArgumentException("Unknown item type " + item.itemType + " for " + item.title);
        }
    }
}
