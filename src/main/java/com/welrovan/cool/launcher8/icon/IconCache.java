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

/**
 * Caches title and icon bitmap per component; every access to the map is guarded by synchronizing
 * on it.
 */
public final class IconCache
{
    private static final class CacheEntry
    {

        public Bitmap icon;
        public String title;

        private CacheEntry()
        {
        }

    }


    private static int defaultIconIds[];
    private static String defaultIconKeys[];
    private static ResourceMap resourceMap;
    private final HashMap<ComponentName, CacheEntry> cache = new HashMap<ComponentName, CacheEntry>(50);
    private final LauncherApplication launcher;
    private final PackageManager packageManager;
    private int density;
    private final Bitmap defaultBitmap;

    public IconCache(LauncherApplication launcherapplication)
    {
        ActivityManager activitymanager = (ActivityManager)launcherapplication.getSystemService(Context.ACTIVITY_SERVICE);
        launcher = launcherapplication;
        packageManager = launcherapplication.getPackageManager();
        density = activitymanager.getLauncherLargeIconDensity();
        Drawable drawable = defaultIcon().drawable;
        // Clamped to at least 1x1 because createBitmap rejects zero sizes when a drawable reports
        // no intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        canvas.setBitmap(null);
        defaultBitmap = bitmap;
    }

    public final void removeFromCache(ComponentName componentname)
    {
        synchronized(cache)
        {
            cache.remove(componentname);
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
     * The optional map shares labels keyed by component name, so labels are loaded once across
     * calls.
     */
    public final void bindItem(AppInfo appinfo, ResolveInfo resolveinfo, HashMap<Object, CharSequence> hashmap)
    {
        synchronized(cache)
        {
            CacheEntry cacheentry = lookup(appinfo.componentName, resolveinfo, hashmap, null);
            appinfo.title = cacheentry.title;
            appinfo.iconBitmap = cacheentry.icon;
        }
    }

    public final Bitmap loadIcon(Intent intent, CharSequence charsequence)
    {
        Bitmap bitmap;
        synchronized(cache)
        {
            try
            {
                ResolveInfo resolveinfo = packageManager.resolveActivity(intent, 0);
                ComponentName componentname = intent.getComponent();
                if(resolveinfo != null && componentname != null)
                {
                    // On any failure the icon is built from the label alone, through the uncached
                    // path in lookup.
                    bitmap = lookup(componentname, resolveinfo, null, charsequence).icon;
                } else
                {
                    bitmap = defaultBitmap;
                }
            }
            catch(Exception exception)
            {
                bitmap = lookup(null, null, null, charsequence).icon;
            }
        }
        return bitmap;
    }

    public final Bitmap loadIcon(ComponentName componentname, ResolveInfo resolveinfo, HashMap<Object, CharSequence> hashmap)
    {
        Bitmap bitmap = null;
        synchronized(cache)
        {
            if(resolveinfo != null && componentname != null)
            {
                bitmap = lookup(componentname, resolveinfo, hashmap, null).icon;
            }
        }
        return bitmap;
    }

    /**
     * Compares by identity: only the exact shared fallback bitmap counts.
     */
    public final boolean isDefaultBitmap(Bitmap bitmap)
    {
        return defaultBitmap == bitmap;
    }

    public final ResourceMap.DrawableResult defaultIcon()
    {
        // This falls back to itself through drawableForResource, so it recurses without end if the
        // system icon cannot be loaded.
        return drawableForResource(Resources.getSystem(), android.R.mipmap.sym_def_app_icon);
    }

    public final ResourceMap.DrawableResult drawableForResource(Resources resources, int i)
    {
        Drawable drawable = null;
        try
        {
            drawable = resources.getDrawableForDensity(i, density);
        }
        catch(Resources.NotFoundException notfoundexception)
        {
        }
        if(drawable != null)
        {
            ResourceMap.DrawableResult drawableresult = new ResourceMap.DrawableResult();
            drawableresult.drawable = drawable;
            drawableresult.isGeneric = true;
            return drawableresult;
        } else
        {
            return defaultIcon();
        }
    }

    private CacheEntry lookup(ComponentName componentname, ResolveInfo resolveinfo, HashMap<Object, CharSequence> hashmap, CharSequence charsequence)
    {
        CacheEntry cacheentry;
        // Label-only requests are built fresh each time and never stored in the cache.
        if(componentname == null && resolveinfo == null && hashmap == null && charsequence != null)
        {
            cacheentry = new CacheEntry();
            ResourceMap.DrawableResult result = null;
            int i = resourceMap.find("", charsequence);
            if(i != -1)
            {
                result = drawableForResource(launcher.getResources(), i);
                result.isGeneric = false;
            }
            String s = "";
            // The calendar label gets its own drawable and the "com.Calendar" name, which makes
            // IconFactory draw the date on it.
            if(charsequence.equals("com.Calendar"))
            {
                s = "com.Calendar";
                result = drawableForResource(launcher.getResources(), R.drawable.calendar);
                result.isGeneric = false;
            }
            // A label that matches no themed resource gets the default icon.
            if(result == null)
            {
                result = defaultIcon();
            }
            cacheentry.icon = IconUtils.createIconBitmap(result.drawable, s, launcher, result.isGeneric);
        } else
        {
            cacheentry = cache.get(componentname);
            if(cacheentry == null)
            {
                cacheentry = new CacheEntry();
                // The entry is stored before it is filled; it is only seen by other threads after
                // the lock is released.
                cache.put(componentname, cacheentry);
                ComponentName componentname1 = LauncherModel.getComponentNameFromResolveInfo(resolveinfo);
                if(hashmap == null || !hashmap.containsKey(componentname1))
                {
                    cacheentry.title = resolveinfo.loadLabel(packageManager).toString();
                    if(hashmap != null)
                    {
                        hashmap.put(componentname1, cacheentry.title);
                    }
                } else
                {
                    cacheentry.title = hashmap.get(componentname1).toString();
                }
                // Falls back to the activity class name when no label was found.
                if(cacheentry.title == null)
                {
                    cacheentry.title = resolveinfo.activityInfo.name;
                }
                // A themed icon is used as it is; only the app's own or the default icon gets a
                // background and the mask.
                ResourceMap.DrawableResult result = iconFor(componentname1, resolveinfo.activityInfo, charsequence);
                cacheentry.icon = IconUtils.createIconBitmap(result.drawable, componentname.getPackageName(), launcher, result.isGeneric);
            }
        }
        return cacheentry;
    }

    private ResourceMap.DrawableResult iconFor(ComponentName componentname, ActivityInfo activityinfo, CharSequence charsequence)
    {
        if(componentname != null)
        {
            String s = componentname.flattenToShortString();
            // A themed resource matched by short component name or by label wins over the app's
            // own icon.
            int i = resourceMap.find(s, charsequence);
            if(i != -1)
            {
                ResourceMap.DrawableResult result = drawableForResource(launcher.getResources(), i);
                result.isGeneric = false;
                return result;
            }
        }
        Resources resources = null;
        try
        {
            resources = packageManager.getResourcesForApplication(activityinfo.applicationInfo);
        }
        catch(PackageManager.NameNotFoundException namenotfoundexception) { }
        if(resources != null)
        {
            int j = activityinfo.getIconResource();
            // Icon resource 0 means the activity has none, so the default icon is used.
            if(j != 0)
            {
                return drawableForResource(resources, j);
            }
        }
        return defaultIcon();
    }

    /**
     * Ids and keys are paired by position; both arrays must keep the same length and order.
     */
    static 
    {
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
        resourceMap = new ResourceMap(defaultIconIds, defaultIconKeys);
    }
}
