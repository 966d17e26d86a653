/*
 * Builds the home screen and handles every item's clicks, long presses and touches. onCreate makes
 * the default folder from the built-in titles, adds one item per launcher activity, and places
 * them all page by page in reading order. A long press turns on edit mode for every page and the
 * open folder. Touches on a delete badge in edit mode remove the item. At most one folder panel is
 * open in the drag layer at a time, and Back closes it before it leaves edit mode.
 */
package com.welrovan.cool.launcher8.icon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The home screen: the built-in items' folder, then every launcher app, on pages of cells.
 */
public class MainActivity extends Activity implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener {

    private DragLayer dragLayer;
    private Workspace workspace;
    private IconCache iconCache;
    private DragController dragController;
    /**
     * The folder whose panel is now in the drag layer, or null.
     */
    private FolderIcon openFolderIcon;
    private boolean editMode;
    /**
     * The icon whose delete area took the last ACTION_DOWN, so only that icon handles the moves
     * and the release that follow.
     */
    private BubbleTextView deletePressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        dragLayer = findViewById(R.id.drag_layer);
        workspace = findViewById(R.id.workspace);
        iconCache = new IconCache((LauncherApplication) getApplication());
        dragController = new DragController();

        FolderInfo folderInfo = new FolderInfo();
        folderInfo.title = getString(R.string.folder_name_default);
        for (String title : LauncherProvider.titleResIds.keySet()) {
            folderInfo.contents.add(new ShortcutInfo(title));
        }
        // The folder icon is always the first item, so it lands on page 0 at cell (0, 0).
        FolderIcon folderIcon = FolderIcon.inflate(this, workspace, folderInfo);
        folderIcon.setOnLongClickListener(this);
        ArrayList<View> items = new ArrayList<View>();
        items.add(folderIcon);

        Intent launchers = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : getPackageManager().queryIntentActivities(launchers, 0)) {
            AppInfo app = new AppInfo(LauncherModel.getComponentNameFromResolveInfo(info));
            iconCache.bindItem(app, info, null);
            // The app's system flag decides the second ShortcutInfo argument, which is true only
            // for apps that are not system apps.
            boolean system = (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            items.add(createShortcut(new ShortcutInfo(app, !system)));
        }

        // Cells fill in reading order, a page at a time.
        int countX = getResources().getInteger(R.integer.cell_count_x);
        int perPage = countX * getResources().getInteger(R.integer.cell_count_y);
        for (int i = 0; i < items.size(); i++) {
            // Example: a 4 by 5 grid gives perPage 20; item 23 goes on page 1, cell 3, which is x
            // 3, y 0.
            int cell = i % perPage;
            workspace.addInScreen(items.get(i), i / perPage, cell % countX, cell / countX);
        }
    }

    /**
     * An item's view, from R.layout.application, answering to this activity.
     */
    final BubbleTextView createShortcut(ShortcutInfo info) {
        // Inflated with the workspace's layout params but not attached; the caller adds it.
        BubbleTextView view = (BubbleTextView) getLayoutInflater().inflate(R.layout.application, workspace, false);
        view.applyItemInfo(info, iconCache);
        view.bindDeleteInfo(info);
        view.setOnKeyListener(new KeyHandler());
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        view.setOnTouchListener(this);
        return view;
    }

    final Workspace getWorkspace() {
        return workspace;
    }

    final DragLayer getDragLayer() {
        return dragLayer;
    }

    final DragController getDragController() {
        return dragController;
    }

    /**
     * Every app is on the pages, so there is no all-apps screen to show.
     */
    final boolean isAllAppsVisible() {
        return false;
    }

    final void openFolder(FolderIcon folderIcon) {
        // Opening the folder that is already open does nothing.
        if (openFolderIcon == folderIcon) {
            return;
        }
        // Closes any other folder first, so only one panel is ever in the drag layer.
        closeFolder();
        Folder folder = folderIcon.getFolder();
        dragLayer.addView(folder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        folderIcon.getFolderInfo().opened = true;
        openFolderIcon = folderIcon;
        // Applies the current mode again so the new panel's content matches the pages.
        setEditMode(editMode);
    }

    private void closeFolder() {
        if (openFolderIcon != null) {
            dragLayer.removeView(openFolderIcon.getFolder());
            openFolderIcon.getFolderInfo().opened = false;
            openFolderIcon = null;
        }
    }

    /**
     * Edit mode reaches every page and the open folder.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (int i = 0; i < workspace.getChildCount(); i++) {
            ((CellLayout) workspace.getChildAt(i)).setEditMode(editMode);
        }
        if (openFolderIcon != null) {
            ((CellLayout) openFolderIcon.getFolder().findViewById(R.id.folder_content)).setEditMode(editMode);
        }
    }

    @Override
    public void onClick(View view) {
        if (view instanceof FolderIcon) {
            openFolder((FolderIcon) view);
            return;
        }
        Intent intent = ((ShortcutInfo) view.getTag()).intent;
        // An item with no intent does nothing when clicked.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Any long press enters edit mode and consumes the event.
        setEditMode(true);
        return true;
    }

    /**
     * In edit mode a press in an icon's delete area highlights the badge, and its release there
     * removes the item or asks to uninstall its app. Any other touch is left to the icon.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        BubbleTextView icon = (BubbleTextView) view;
        // Outside edit mode this is always false, so every touch is left to the icon.
        boolean inDeleteArea = editMode && icon.isInDeleteArea((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                deletePressed = inDeleteArea ? icon : null;
                icon.setDeleteHighlight(inDeleteArea);
                // Returning true claims the gesture only when the press began on the delete badge.
                return inDeleteArea;
            case MotionEvent.ACTION_MOVE:
                if (deletePressed == icon) {
                    icon.setDeleteHighlight(inDeleteArea);
                }
                // Moves are consumed, and the highlight is updated, only for the icon that took
                // the down.
                return deletePressed == icon;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (deletePressed != icon) {
                    return false;
                }
                deletePressed = null;
                icon.setDeleteHighlight(false);
                // A cancel, or a release outside the badge, only clears the highlight and removes
                // nothing.
                if (inDeleteArea && event.getAction() == MotionEvent.ACTION_UP) {
                    icon.uninstallOrRemove(this, workspace);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {
        // The first Back closes an open folder; the next one turns off edit mode.
        if (openFolderIcon != null) {
            closeFolder();
        } else {
            setEditMode(false);
        }
    }
}
