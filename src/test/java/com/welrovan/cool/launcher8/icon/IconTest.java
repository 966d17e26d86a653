/*
 * Checks the icon pieces outside any page: IconCache's themed, built-in, default and cached icons,
 * and IconUtils' choice and masking of backgrounds. It also covers JitterAnimation's rotation,
 * ReflectionDrawable's faint copy, and a tile provider interface called through a binder proxy.
 * ResourceMap's two-key lookup and the refusal of an unknown item type come last. Colours are
 * compared at a bitmap's centre pixel, against the centre of the resource the icon should be built
 * from.
 */
package com.welrovan.cool.launcher8.icon;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.animation.Transformation;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.internal.ITileProviderDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private int resourceColour(int id) {
        // Decodes the drawable resource and takes its middle pixel as the colour an icon drawn
        // from it should show.
        return centre(BitmapFactory.decodeResource(context.getResources(), id));
    }

    @Test
    public void iconCacheGivesThemedDefaultAndCachedIcons() throws Exception {
        Apps.installThree();
        IconCache cache = new IconCache((LauncherApplication) RuntimeEnvironment.getApplication());
        ComponentName calculator = new ComponentName("com.android.calculator2", "com.android.calculator2.Calculator");
        Intent intent = new Intent().setComponent(calculator);

        // The system calculator gets the themed calculator drawable in place of its own icon, and
        // a built-in title with no intent maps to its own drawable.
        Bitmap icon = cache.loadIcon(intent, "Calculator");
        assertEquals(resourceColour(R.drawable.calculator), centre(icon));
        assertEquals(resourceColour(R.drawable.weather), centre(cache.loadIcon(null, "com.Weather")));
        // An unknown built-in title still yields a bitmap.
        assertNotNull(cache.loadIcon(null, "com.Unknown"));

        Bitmap calendar = cache.loadIcon(null, "com.Calendar");
        // The calendar keeps its background colour in the corner, and the scan below requires at
        // least one pixel to differ from it, so something must be drawn over the background.
        assertEquals(resourceColour(R.drawable.calendar), calendar.getPixel(0, 0));
        boolean text = false;
        for (int x = 0; x < calendar.getWidth(); x++) {
            for (int y = 0; y < calendar.getHeight(); y++) {
                text |= calendar.getPixel(x, y) != calendar.getPixel(0, 0);
            }
        }
        assertTrue(text);

        Intent missing = new Intent().setComponent(new ComponentName("org.none", "org.none.Main"));
        // A component the package manager doesn't know falls back to the default bitmap.
        assertTrue(cache.isDefaultBitmap(cache.loadIcon(missing, "None")));

        // A second load returns the same instance, while removing that component or clearing the
        // whole cache forces a new bitmap.
        assertSame(icon, cache.loadIcon(intent, "Calculator"));
        cache.removeFromCache(calculator);
        Bitmap fresh = cache.loadIcon(intent, "Calculator");
        assertNotSame(icon, fresh);
        cache.clearCache();
        assertNotSame(fresh, cache.loadIcon(intent, "Calculator"));
    }

    @Test
    public void iconFactoryPicksBackgroundByNameAndMasksIt() {
        ColorDrawable clear = new ColorDrawable(Color.TRANSPARENT);
        // Names ending in the same segment, 'a.b.xy' and 'zz.xy', get the same centre colour, and
        // 'q.xz' gets a different one.
        int xy = centre(IconUtils.createIconBitmap(clear, "a.b.xy", context, true));
        assertEquals(xy, centre(IconUtils.createIconBitmap(clear, "zz.xy", context, true)));
        int other = centre(IconUtils.createIconBitmap(clear, "q.xz", context, true));
        assertNotEquals(xy, other);
        int[] backgrounds = {
            R.drawable.icon_bg_1, R.drawable.icon_bg_2, R.drawable.icon_bg_3, R.drawable.icon_bg_4, R.drawable.icon_bg_5,
            R.drawable.icon_bg_6, R.drawable.icon_bg_7, R.drawable.icon_bg_8, R.drawable.icon_bg_9
        };
        // The expected index for 'xz' is ('x' + 'z') % 9 = (120 + 122) % 9 = 242 % 9 = 8, which is
        // the ninth background.
        assertEquals(resourceColour(backgrounds[('x' + 'z') % 9]), other);
        // A non-ASCII last segment is expected to get the fifth background, at index 4.
        assertEquals(resourceColour(backgrounds[4]), centre(IconUtils.createIconBitmap(clear, "a.\u00e9", context, true)));

        ColorDrawable green = new ColorDrawable(Color.GREEN);
        Bitmap masked = IconUtils.createIconBitmap(green, "a.xy", context, true);
        // With masking on, the corner is cut to full transparency while the centre stays opaque;
        // with masking off, the drawable fills the corner unchanged.
        assertEquals(0, Color.alpha(masked.getPixel(0, 0)));
        assertEquals(255, Color.alpha(centre(masked)));
        assertEquals(Color.GREEN, IconUtils.createIconBitmap(green, "a.xy", context, false).getPixel(0, 0));
    }

    @Test
    public void jitterRotatesAboutJitteredPivotAndReflectionDrawsFaintly() {
        JitterAnimation jitter = new JitterAnimation(-10, 10);
        jitter.setDuration(1000);
        jitter.setStartTime(0);
        // A 100 by 60 view in a 100 by 60 parent, with the matrix sampled at 250 ms, a quarter of
        // the way through the 1000 ms run.
        jitter.initialize(100, 60, 100, 60);
        Transformation transformation = new Transformation();
        jitter.getTransformation(250, transformation);
        boolean fixed = false;
        // One of these points, offset from the centre (50, 30), must stay in place as the pivot.
        // The far point at (500, 500) must move, so some rotation was applied.
        for (int j : new int[] {-30, -18, -8, 2, 11, 23, 5}) {
            float[] point = {50 + j, 30 + j};
            transformation.getMatrix().mapPoints(point);
            fixed |= Math.abs(point[0] - 50 - j) < 0.01f && Math.abs(point[1] - 30 - j) < 0.01f;
        }
        assertTrue(fixed);
        float[] far = {500, 500};
        transformation.getMatrix().mapPoints(far);
        assertTrue(Math.abs(far[0] - 500) > 1);

        Bitmap source = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Bitmap target = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Resources resources = context.getResources();
        // A 10 px red source is reflected into a 40 by 30 target. Column 15 is painted red at
        // alpha 35 while column 14 stays fully clear, which fits the 10 px source centred in 40
        // px: (40 - 10) / 2 = 15.
        new ReflectionDrawable(resources, source, 5, 40).draw(new Canvas(target));
        int pixel = target.getPixel(15, 5);
        assertEquals(35, Color.alpha(pixel));
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);
        assertEquals(0, target.getPixel(14, 5));
    }

    @Test
    public void tileProviderProxyCarriesTilesAcrossBinder() throws Exception {
        byte[] bytes = {1, 2, 3, 4};
        ITileProviderDelegate.Stub stub = new ITileProviderDelegate.Stub() {
            @Override
            public Tile getTile(int x, int y, int zoom) {
                // Answers only for x 1, y 2, zoom 3; any other request gets null.
                return x == 1 && y == 2 && zoom == 3 ? new Tile(256, 256, bytes) : null;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this;
            }
        };
        ITileProviderDelegate proxy = ITileProviderDelegate.Stub.asInterface(stub);
        // The proxy must be a distinct object, so the call and the Tile go through the binder
        // interface and not straight to the stub.
        assertNotSame(stub, proxy);
        Tile tile = proxy.getTile(1, 2, 3);
        assertEquals(256, tile.width);
        assertEquals(256, tile.height);
        assertArrayEquals(bytes, tile.data);
        // Swapped coordinates show that null also comes back across the proxy.
        assertNull(proxy.getTile(3, 2, 1));
    }

    @Test
    public void resourceMapTriesFirstKeyAndUnknownItemTypeIsRefused() {
        ResourceMap map = new ResourceMap(new int[] {7, 8}, new String[] {"first", "second"});
        // find tries the keys in order and returns the value of the first key present, or -1 when
        // neither is.
        assertEquals(7, map.find("first", "second"));
        assertEquals(8, map.find("none", "second"));
        assertEquals(-1, map.find("none", "other"));

        ItemInfo item = new ItemInfo();
        item.itemType = 5;
        // Item type 5 is not an accepted type, and both the model check and a BubbleTextView's
        // setTag throw for it.
        assertThrows(IllegalArgumentException.class, () -> LauncherModel.checkItemInfo(item));
        assertThrows(IllegalArgumentException.class, () -> new BubbleTextView(context).setTag(item));
    }
}
