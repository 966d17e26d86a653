package com.welrovan.cool.launcher8.icon;

import android.content.ComponentName;
import android.graphics.Bitmap;

/**
 * A launcher activity of an installed app; IconCache.bindItem fills its title and icon.
 */
public class AppInfo extends ItemInfo {

    public ComponentName componentName;
    public Bitmap iconBitmap;

    AppInfo(ComponentName componentName) {
        // 0 marks an application; LauncherModel.checkItemInfo accepts only 0 to 2.
        itemType = 0;
        this.componentName = componentName;
    }
}
