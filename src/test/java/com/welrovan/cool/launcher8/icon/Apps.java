/*
 * Registers launcher apps with Robolectric's shadow package manager so the launcher under test
 * finds them as it would on a device. install builds the application, activity and package records
 * for one app, installs the package, adds the activity and gives it a MAIN/LAUNCHER intent filter.
 * installThree calls it for the fixed set of three apps that the other tests expect.
 */
package com.welrovan.cool.launcher8.icon;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The device's part: puts a launcher app into Robolectric's package manager.
 */
final class Apps {

    private Apps() {
    }

    /**
     * Returns the component name of the activity it registered, for callers that build intents to
     * it or compare against it.
     */
    static ComponentName install(String packageName, String className, String label, boolean system) throws Exception {
        ApplicationInfo application = new ApplicationInfo();
        application.packageName = packageName;
        // Besides the names, the system flag is the only thing a caller controls; LauncherTest
        // expects the system app to show no delete badge.
        application.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = className;
        activity.nonLocalizedLabel = label;
        activity.exported = true;
        activity.applicationInfo = application;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = application;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        packageManager.addOrUpdateActivity(activity);
        ComponentName component = new ComponentName(packageName, className);
        // The MAIN plus LAUNCHER filter makes the activity answer a query for launchable
        // activities, as a home screen app does.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(component, filter);
        return component;
    }

    /**
     * The three apps of the README's start: one a system app, one the themed calculator.
     */
    static void installThree() throws Exception {
        install("com.example.notepad", "com.example.notepad.NotesList", "Notepad", false);
        install("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator", true);
        install("org.example.chess", "org.example.chess.Board", "Chess", false);
    }
}
