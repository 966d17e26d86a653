/*
 * Maps each built-in item's stored title to the string resource shown for it. The map is filled
 * once, when the class loads.
 */
package com.welrovan.cool.launcher8.icon;

import java.util.LinkedHashMap;

/**
 * The built-in items: each stored title (IconCache's label key) with the string it is shown as.
 */
final class LauncherProvider {

    /**
     * A LinkedHashMap keeps the order of insertion, so MainActivity fills the default folder in
     * exactly the order listed below.
     */
    static final LinkedHashMap<String, Integer> titleResIds = new LinkedHashMap<String, Integer>();

    static {
        // Each key is used as is, as the title of a ShortcutInfo in the default folder.
        titleResIds.put("com.Messages", R.string.app_messages);
        titleResIds.put("com.Calendar", R.string.app_calendar);
        titleResIds.put("com.Photos", R.string.app_photos);
        titleResIds.put("com.Camera", R.string.app_camera);
        titleResIds.put("com.Videos", R.string.app_videos);
        titleResIds.put("com.Maps", R.string.app_maps);
        titleResIds.put("com.Weather", R.string.app_weather);
        titleResIds.put("com.Notes", R.string.app_notes);
        titleResIds.put("com.Clock", R.string.app_clock);
        titleResIds.put("com.Google Play", R.string.app_google_play);
        titleResIds.put("com.Game Center", R.string.app_game_center);
        titleResIds.put("com.Settings", R.string.app_settings);
        titleResIds.put("com.Phone", R.string.app_phone);
        titleResIds.put("com.Mail", R.string.app_mail);
        titleResIds.put("com.Browser", R.string.app_browser);
        titleResIds.put("com.Music", R.string.app_music);
        titleResIds.put("com.Launcher Settings", R.string.app_launcher_settings);
        titleResIds.put("com.Great Apps", R.string.app_great_apps);
        titleResIds.put("com.Top Apps", R.string.app_top_apps);
        titleResIds.put("com.Top Games", R.string.app_top_games);
    }

    private LauncherProvider() {
    }
}
