/*
 * Builds square launcher icon bitmaps of one fixed size: the source drawable is scaled to fit and
 * centred, and it can be laid over one of several backgrounds picked from the item's name, then
 * clipped by a mask bitmap. The calendar icon gets today's abbreviated weekday and day of month
 * drawn on it. The caller supplies the canvas each call draws with. The text size and both paints
 * are static, so constructing a second factory changes them for every instance.
 */
package com.welrovan.cool.launcher8.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.text.TextPaint;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class IconFactory
{

    private static int labelColor;
    private static int labelSize;
    /**
     * Scaled to the icon size without filtering and drawn last with DST_IN, so only pixels where
     * the mask is opaque survive.
     */
    private Bitmap mask;
    private static final Paint textPaint = new TextPaint();
    private static final Paint maskPaint = new Paint();
    private int iconSize;
    private Canvas canvas;
    private final Rect bounds = new Rect();
    private boolean flag = false;
    private ArrayList<Drawable> backgrounds;

    public IconFactory(Context context, int backgroundIds[], int color, int textSize, int size)
    {
        backgrounds = new ArrayList<Drawable>();
        for(int i = 0; i < backgroundIds.length; i++)
        {
            backgrounds.add(context.getResources().getDrawable(backgroundIds[i]));
        }

        textPaint.setAntiAlias(true);
        labelColor = color;
        labelSize = textSize;
        mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.launcher_icon_mask);
        mask = Bitmap.createScaledBitmap(mask, size, size, false);
        // DST_IN keeps what is already on the canvas and multiplies its alpha by the mask's alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        iconSize = size;
        canvas = new Canvas();
    }

    public final Bitmap createIcon(Drawable drawable, String name, Context context, boolean withBackground, Canvas drawCanvas)
    {
        int width = iconSize;
        int height = iconSize;
        // A PaintDrawable has no natural size, so it is given the icon size; a bitmap with no
        // density set gets the display's density as its target.
        if(drawable instanceof PaintDrawable)
        {
            PaintDrawable paintDrawable = (PaintDrawable)drawable;
            paintDrawable.setIntrinsicWidth(width);
            paintDrawable.setIntrinsicHeight(height);
        } else
        if(drawable instanceof BitmapDrawable)
        {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            if(bitmapDrawable.getBitmap().getDensity() == 0)
            {
                bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
            }
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // Work out the size the drawable is drawn at inside the icon square
        if(intrinsicWidth > 0 && intrinsicHeight > 0)
        {
            // With a 96-pixel icon a 48x48 drawable is drawn at 48x48; a 96x80 one touches a side
            // and is stretched to 96x96; 192x96 becomes 96x48, 96x192 becomes 48x96 and a larger
            // square becomes 96x96. From here intrinsicWidth and height hold the drawn size.
            if(width >= intrinsicWidth && height >= intrinsicHeight)
            {
                if(intrinsicWidth < width && intrinsicHeight < height)
                {
                    height = intrinsicHeight;
                } else
                {
                    intrinsicWidth = width;
                }
            } else
            {
                float ratio = (float)intrinsicWidth / intrinsicHeight;
                if(intrinsicWidth > intrinsicHeight)
                {
                    height = (int)(width / ratio);
                    intrinsicWidth = width;
                } else
                if(intrinsicHeight > intrinsicWidth)
                {
                    intrinsicWidth = (int)(height * ratio);
                } else
                {
                    intrinsicWidth = width;
                }
            }
        } else
        {
            // A drawable without a natural size fills the whole square.
            intrinsicWidth = width;
        }
        int bitmapWidth = iconSize;
        int bitmapHeight = iconSize;
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        drawCanvas.setBitmap(bitmap);
        if(withBackground)
        {
            // Background is chosen by the character sum of the name's last dotted segment
            String suffix = "*";
            // With no dot, or a dot only at the first character, the suffix stays "*".
            int dot = name.lastIndexOf(".");
            if(dot > 0)
            {
                suffix = name.substring(dot + 1, name.length()).toLowerCase(Locale.ENGLISH);
            }
            // E.g. a name ending in ".ab" gives 97+98=195, and with 4 backgrounds that picks index
            // 3.
            int sum = 0;
            for(int i = 0; i < suffix.length(); i++)
            {
                sum += (byte)suffix.charAt(i);
            }

            // The byte cast can make the sum negative for non-ASCII characters; floorMod keeps the
            // index in range.
            int index = Math.floorMod(sum, backgrounds.size());
            Drawable background = backgrounds.get(index);
            background.setBounds(0, 0, bitmapWidth, bitmapHeight);
            background.draw(drawCanvas);
        }
        // Centres the drawn area; a 48x48 drawable in a 96-pixel icon starts at 24,24.
        int left = (bitmapWidth - intrinsicWidth) / 2;
        int top = (bitmapHeight - height) / 2;
        // The drawable's own bounds are saved and restored, so drawing here leaves them as other
        // users of the same drawable set them.
        bounds.set(drawable.getBounds());
        drawable.setBounds(left, top, left + intrinsicWidth, height + top);
        drawable.draw(drawCanvas);
        drawable.setBounds(bounds);
        if(name.equals("com.Calendar"))
        {
            // Abbreviated weekday in the header, day of month below it
            float headerHeight = 0.3F * bitmapHeight;
            float dayHeight = bitmapHeight - headerHeight - bitmapHeight * 0.15F;
            Calendar calendar = Calendar.getInstance();
            Rect rect = new Rect();
            String weekday = DateUtils.formatDateTime(context, calendar.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
            String day = String.valueOf(calendar.getTime().getDate());
            textPaint.setFakeBoldText(false);
            textPaint.setColor(Color.WHITE);
            // From size 10 the text grows by one until the weekday's ink is at least half the
            // header tall, 14.4 pixels at a 96-pixel icon; rect starts empty, so the loop runs at
            // least once.
            int size = 10;
            while(rect.height() < headerHeight * 0.5)
            {
                textPaint.setTextSize(size);
                textPaint.getTextBounds(weekday, 0, weekday.length(), rect);
                size++;
            }
            // Subtracting rect.left and rect.top places the measured ink box rather than the text
            // origin, centring the glyphs in the header relative to the drawable's offset.
            drawCanvas.drawText(weekday, (bitmapWidth - rect.width()) / 2 + left - rect.left, top + (headerHeight - rect.height()) / 2.0F - rect.top + 1.0F, textPaint);
            textPaint.setFakeBoldText(true);
            textPaint.setTextSize(labelSize);
            textPaint.setColor(Color.BLACK);
            // Reset so the day loop measures afresh instead of starting from the weekday's bounds.
            rect.set(0, 0, 1, 1);
            size = 10;
            // The day area is the 55 percent left after the header and a 15 percent bottom margin,
            // 52.8 pixels at 96, so the number grows until it is at least 42.24 pixels tall.
            while(rect.height() < 0.8F * dayHeight)
            {
                textPaint.setTextSize(size);
                textPaint.getTextBounds(day, 0, day.length(), rect);
                size++;
            }
            drawCanvas.drawText(day, (bitmapWidth - rect.width()) / 2 + left - rect.left, headerHeight + top + (dayHeight - rect.height()) / 2.0F - rect.top + 8F, textPaint);
        }
        // The mask goes on last so it clips the background, the drawable and any date text
        // together.
        if(withBackground)
        {
            drawCanvas.drawBitmap(mask, 0.0F, 0.0F, maskPaint);
        }
        // Leaves the caller's canvas no longer holding the returned bitmap.
        drawCanvas.setBitmap(null);
        return bitmap;
    }

}
