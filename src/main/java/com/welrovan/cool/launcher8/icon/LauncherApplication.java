package com.welrovan.cool.launcher8.icon;

import android.app.Application;

/**
 * The manifest's application, which IconCache loads its resources through.
 */
public class LauncherApplication extends Application {
}
