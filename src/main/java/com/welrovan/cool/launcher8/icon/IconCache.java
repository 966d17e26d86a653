/*
 * Resolves an app's launcher icon and title once per component and keeps the finished bitmap and
 * title in a map guarded by its own lock, so the public bind and load methods can be called from
 * several threads. A lookup first tries a themed drawable from a static key-to-resource table,
 * matched by flattened component name or by label. Failing that it uses the app's own icon, and
 * then the system default app icon. The chosen drawable is handed to IconUtils.createIconBitmap.
 * Requests carrying only a label are built fresh each time and never stored, while other entries
 * stay until removeFromCache or clearCache drops them.
 */
package com.welrovan.cool.launcher8.icon;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public final class IconCache
{
    /**
     * Holds the result for one component; the title stays null for entries built from a label
     * alone.
     */
    private static final class CacheEntry
    {

        public Bitmap icon;
        public String title;

        private CacheEntry()
        {
        }

    }


    /**
     * Parallel arrays: the resource at each index is the themed icon for the key at the same
     * index, so both must keep the same length and order.
     */
    private static int defaultIconIds[];
    private static String defaultIconKeys[];
    private static ResourceMap resourceMap;
    /**
     * Keyed by the component name the caller passes, not the one resolved from the ResolveInfo;
     * every access synchronizes on this map.
     */
    private final HashMap<ComponentName, CacheEntry> cache = new HashMap<ComponentName, CacheEntry>(50);
    private final LauncherApplication launcher;
    private final PackageManager packageManager;
    /**
     * Set from ActivityManager.getLauncherLargeIconDensity; every drawable here is loaded at this
     * density rather than the screen's own.
     */
    private int density;
    /**
     * Rendered once; loadIcon(Intent) returns this same instance for unresolved intents, which is
     * what the identity check in isDefaultBitmap relies on.
     */
    private final Bitmap defaultBitmap;

    public IconCache(LauncherApplication application)
    {
        ActivityManager activityManager = (ActivityManager)application.getSystemService(Context.ACTIVITY_SERVICE);
        launcher = application;
        packageManager = application.getPackageManager();
        density = activityManager.getLauncherLargeIconDensity();
        Drawable drawable = defaultIcon().drawable;
        // Math.max keeps each side at least 1 pixel, since Bitmap.createBitmap rejects a zero or
        // negative size, e.g. a drawable reporting -1 as its intrinsic width.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        // Detaches the finished bitmap from the temporary canvas.
        canvas.setBitmap(null);
        defaultBitmap = bitmap;
    }

    public final void removeFromCache(ComponentName componentName)
    {
        synchronized(cache)
        {
            cache.remove(componentName);
        }
    }

    public final void clearCache()
    {
        synchronized(cache)
        {
            cache.clear();
        }
    }

    /**
     * Builds the cache entry on first use; a labelCache shared across calls lets a label already
     * loaded for the same resolved component be reused instead of asking the package manager
     * again.
     */
    public final void bindItem(AppInfo appInfo, ResolveInfo resolveInfo, HashMap<Object, CharSequence> labelCache)
    {
        synchronized(cache)
        {
            CacheEntry entry = lookup(appInfo.componentName, resolveInfo, labelCache, null);
            appInfo.title = entry.title;
            appInfo.iconBitmap = entry.icon;
        }
    }

    public final Bitmap loadIcon(Intent intent, CharSequence label)
    {
        Bitmap bitmap;
        synchronized(cache)
        {
            try
            {
                // An intent with no explicit component, or one the package manager cannot resolve,
                // gets the shared default bitmap.
                ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
                ComponentName componentName = intent.getComponent();
                if(resolveInfo != null && componentName != null)
                {
                    bitmap = lookup(componentName, resolveInfo, null, label).icon;
                } else
                {
                    bitmap = defaultBitmap;
                }
            }
            catch(Exception exception)
            {
                // Any failure while resolving falls back to a lookup by the label alone.
                bitmap = lookup(null, null, null, label).icon;
            }
        }
        return bitmap;
    }

    /**
     * Returns null, not the default bitmap, when either argument is null.
     */
    public final Bitmap loadIcon(ComponentName componentName, ResolveInfo resolveInfo, HashMap<Object, CharSequence> labelCache)
    {
        Bitmap bitmap = null;
        synchronized(cache)
        {
            if(resolveInfo != null && componentName != null)
            {
                bitmap = lookup(componentName, resolveInfo, labelCache, null).icon;
            }
        }
        return bitmap;
    }

    public final boolean isDefaultBitmap(Bitmap bitmap)
    {
        // Reference comparison: only the exact instance built in the constructor counts, not
        // another bitmap with equal pixels.
        return defaultBitmap == bitmap;
    }

    public final ResourceMap.DrawableResult defaultIcon()
    {
        // Loads the platform's generic app icon at the launcher density.
        return drawableForResource(Resources.getSystem(), android.R.mipmap.sym_def_app_icon);
    }

    /**
     * On a missing resource this falls back to defaultIcon; the result is always marked generic,
     * and callers that found a themed resource clear the flag afterwards.
     */
    public final ResourceMap.DrawableResult drawableForResource(Resources resources, int resId)
    {
        Drawable drawable = null;
        try
        {
            drawable = resources.getDrawableForDensity(resId, density);
        }
        catch(Resources.NotFoundException e)
        {
        }
        if(drawable != null)
        {
            ResourceMap.DrawableResult result = new ResourceMap.DrawableResult();
            result.drawable = drawable;
            result.isGeneric = true;
            return result;
        } else
        {
            return defaultIcon();
        }
    }

    private CacheEntry lookup(ComponentName componentName, ResolveInfo resolveInfo, HashMap<Object, CharSequence> labelCache, CharSequence label)
    {
        CacheEntry entry;
        // Only the label-only form, with no component, ResolveInfo or label cache, takes this
        // branch; its entry is never put in the map, so each call builds a new bitmap.
        if(componentName == null && resolveInfo == null && labelCache == null && label != null)
        {
            entry = new CacheEntry();
            ResourceMap.DrawableResult result = null;
            int resId = resourceMap.find("", label);
            if(resId != -1)
            {
                result = drawableForResource(launcher.getResources(), resId);
                result.isGeneric = false;
            }
            String name = "";
            // The calendar label always ends on the calendar drawable, replacing any table match,
            // and passes its label on as the name; IconFactory.createIcon draws the weekday and
            // date when it receives this name.
            if(label.equals("com.Calendar"))
            {
                name = "com.Calendar";
                result = drawableForResource(launcher.getResources(), R.drawable.calendar);
                result.isGeneric = false;
            }
            // A label that matches no themed resource gets the default icon.
            if(result == null)
            {
                result = defaultIcon();
            }
            entry.icon = IconUtils.createIconBitmap(result.drawable, name, launcher, result.isGeneric);
        } else
        {
            entry = cache.get(componentName);
            if(entry == null)
            {
                entry = new CacheEntry();
                // The entry is stored before it is filled; this stays consistent because every
                // caller of lookup holds the cache lock for the whole call.
                cache.put(componentName, entry);
                ComponentName resolvedName = LauncherModel.getComponentNameFromResolveInfo(resolveInfo);
                // Labels are cached by the component resolved from the ResolveInfo, which may
                // differ from the key used for the icon map.
                if(labelCache == null || !labelCache.containsKey(resolvedName))
                {
                    entry.title = resolveInfo.loadLabel(packageManager).toString();
                    if(labelCache != null)
                    {
                        labelCache.put(resolvedName, entry.title);
                    }
                } else
                {
                    entry.title = labelCache.get(resolvedName).toString();
                }
                if(entry.title == null)
                {
                    entry.title = resolveInfo.activityInfo.name;
                }
                // A themed icon is used as it is; only the app's own or the default icon gets a
                // background and the mask.
                ResourceMap.DrawableResult result = iconFor(resolvedName, resolveInfo.activityInfo, label);
                entry.icon = IconUtils.createIconBitmap(result.drawable, componentName.getPackageName(), launcher, result.isGeneric);
            }
        }
        return entry;
    }

    /**
     * Order of preference: a themed resource matched by short component name or label, then the
     * activity's own icon from its application's resources, then the system default; a missing
     * package or an icon id of 0 goes straight to the default.
     */
    private ResourceMap.DrawableResult iconFor(ComponentName componentName, ActivityInfo activityInfo, CharSequence label)
    {
        if(componentName != null)
        {
            // E.g. a calculator activity flattens to "com.android.calculator2/.Calculator", one of
            // the table keys.
            String shortName = componentName.flattenToShortString();
            int resId = resourceMap.find(shortName, label);
            if(resId != -1)
            {
                ResourceMap.DrawableResult result = drawableForResource(launcher.getResources(), resId);
                result.isGeneric = false;
                return result;
            }
        }
        Resources resources = null;
        try
        {
            resources = packageManager.getResourcesForApplication(activityInfo.applicationInfo);
        }
        catch(PackageManager.NameNotFoundException e) { }
        if(resources != null)
        {
            int iconId = activityInfo.getIconResource();
            if(iconId != 0)
            {
                return drawableForResource(resources, iconId);
            }
        }
        return defaultIcon();
    }

    static 
    {
        // Twenty-one pairs; the calculator key is a flattened component name, while the others
        // contain no "/" so no short component name can equal them, and they match only when the
        // label text equals them exactly, such as "com.Calendar".
        defaultIconIds = (new int[] {
            R.drawable.calculator, R.drawable.mms, R.drawable.fakecalendar, R.drawable.gallery, R.drawable.camera, R.drawable.video, R.drawable.map, R.drawable.weather, R.drawable.notelist, R.drawable.deskclock, 
            R.drawable.googlemarket, R.drawable.gamecenter, R.drawable.settings, R.drawable.dialer, R.drawable.mail, R.drawable.browser, R.drawable.music, R.drawable.launcher_setting, R.drawable.greatapps, R.drawable.ad_gallery, 
            R.drawable.ad_market
        });
        defaultIconKeys = (new String[] {
            "com.android.calculator2/.Calculator", "com.Messages", "com.Calendar", "com.Photos", "com.Camera", "com.Videos", "com.Maps", "com.Weather", "com.Notes", "com.Clock", 
            "com.Google Play", "com.Game Center", "com.Settings", "com.Phone", "com.Mail", "com.Browser", "com.Music", "com.Launcher Settings", "com.Great Apps", "com.Top Apps", 
            "com.Top Games"
        });
        // Built once per process and shared by every IconCache instance.
        resourceMap = new ResourceMap(defaultIconIds, defaultIconKeys);
    }
}
