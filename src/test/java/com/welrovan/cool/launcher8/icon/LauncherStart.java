/*
 * Starts MainActivity with the three test apps and dumps what it shows. First come each workspace
 * page's items with their cells, then the contents of the folder at cell (0,0) of the first page,
 * then a PNG of the whole window. It asserts nothing and is run to look at the result.
 */
package com.welrovan.cool.launcher8.icon;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the launcher in Robolectric, which stands in for the device: prints the home screen and
 * saves a screenshot of it to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        Apps.installThree();
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during start so the pages are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        Workspace workspace = launcher.getWorkspace();
        for (int page = 0; page < workspace.getChildCount(); page++) {
            System.out.println("Page " + (page + 1) + ":");
            print((CellLayout) workspace.getChildAt(page), "  ");
        }
        FolderIcon folderIcon = (FolderIcon) ((CellLayout) workspace.getChildAt(0)).getChildAt(0, 0);
        System.out.println("Folder \"" + folderIcon.getFolderInfo().title + "\":");
        print((CellLayout) folderIcon.getFolder().findViewById(R.id.folder_content), "  ");

        // The decor view covers the whole window, so the screenshot holds everything the activity
        // shows.
        View screen = launcher.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist or opening
        // the stream throws.
        File file = new File("target/launcher.png");
        // Try-with-resources closes the file even when writing fails; PNG is lossless, so the
        // quality argument has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Reads items straight from the page's ShortcutContainer and takes each cell from its
     * CellLayout.LayoutParams. A folder is named by its FolderInfo title, and any other item must
     * be a TextView.
     */
    private static void print(CellLayout page, String indent) {
        ViewGroup items = page.getShortcutContainer();
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) item.getLayoutParams();
            String title = item instanceof FolderIcon ? "[folder] " + ((FolderIcon) item).getFolderInfo().title
                    : ((TextView) item).getText().toString();
            System.out.println(indent + "(" + lp.cellX + "," + lp.cellY + ") " + title);
        }
    }
}
