/*
 * A launcher grid cell that shows an icon with a label, paints its own background, and can draw a
 * reflected bubble behind the icon and a delete badge in edit mode. Press and focus state flow
 * through drawableStateChanged, onTouchEvent, setForcePressed and clearPressed. Each of these sets
 * or drops pressedBitmap and then calls notifyParent, so the CellLayout two levels up either shows
 * this view's highlight bitmap or clears it. applyItemInfo loads the icon and title from a
 * ShortcutInfo and stores it as the tag. bindDeleteInfo copies the fields that isInDeleteArea,
 * onDraw and uninstallOrRemove rely on.
 */
package com.welrovan.cool.launcher8.icon;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

public class BubbleTextView extends TextView {

    private static boolean enabled = true;

    /**
     * Shared by all instances; the first init creates it, and it is used only to copy the drawing
     * cache into the highlight bitmap.
     */
    private static Paint paint;
    /**
     * Holds the background that was present at construction; draw() paints it by hand, and it is
     * registered for drawable callbacks while the view is attached.
     */
    private Drawable icon;
    /**
     * The highlight image handed to the CellLayout; a non-null value means the parent should draw
     * this view as pressed.
     */
    private Bitmap pressedBitmap;
    /**
     * Set to true on touch down and read by drawableStateChanged when it decides whether to notify
     * the parent.
     */
    private boolean pressed;
    /**
     * While true, losing the pressed state keeps pressedBitmap. setForcePressed(false) or gaining
     * focus clears it.
     */
    private boolean forcePressed;
    private LongPressHandler touchHandler;
    private int outlineColor;
    private int focusColor;
    private int glowColor;
    private int pressColor;
    /**
     * Starts at -1 so that the first alpha value passed to onSetAlpha always counts as a change.
     */
    private int lastAlpha = -1;
    private final OutlineHelper helper = new OutlineHelper();
    private final Canvas bitmapCanvas = new Canvas();
    private final Rect tmpRect = new Rect();
    /**
     * Set by onSizeChanged and consumed by the next draw(), which resizes the background and the
     * bubble.
     */
    private boolean sizeChanged;

    /**
     * 显示图标边框的背景
     */
    private boolean showBubble;
    /**
     * Built lazily in onDraw from the icon bitmap and reused afterwards; draw() updates its width
     * when the size changes.
     */
    private ReflectionDrawable bubbleDrawable;

    private static Drawable deleteIcon;
    private static Drawable deleteIconPressed;
    /**
     * Controls whether the delete badge is drawn in edit mode and whether isInDeleteArea can
     * report a hit.
     */
    private boolean removable;
    private boolean dismissed = false;
    private String packageName;
    private String componentName;
    private boolean deleteHighlighted = false;

    public BubbleTextView(Context context) {
        super(context);
        init();
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Sets all four state colours to the same holo blue and reloads the static delete drawables
     * for each new instance.
     */
    private void init() {
        if (paint == null) {
            paint = new Paint();
        }
        touchHandler = new LongPressHandler(this);
        icon = getBackground();
        setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
        Resources resources = getContext().getResources();
        outlineColor = resources.getColor(android.R.color.holo_blue_light);
        pressColor = glowColor = focusColor = outlineColor;

        deleteIcon = resources.getDrawable(R.drawable.launcher_ic_delete);
        deleteIconPressed = resources.getDrawable(R.drawable.launcher_ic_delete_pressed);
        int iconSize = (int) resources.getDimension(R.dimen.launcher8_app_icon_size);
        // The badge is three eighths of the icon size. For example, a 64 px icon gives (64*3)/8f =
        // 24, so both drawables get bounds 0,0,24,24.
        int size = (int) ((iconSize * 3) / 8f);
        deleteIcon.setBounds(0, 0, size, size);
        deleteIconPressed.setBounds(0, 0, size, size);
    }

    public final void applyItemInfo(ShortcutInfo shortcutInfo, IconCache iconCache) {
        Bitmap bitmap = shortcutInfo.getIcon(iconCache);
        setCompoundDrawablesWithIntrinsicBounds(null, new IconDrawable(bitmap), null, null);
        // A title that appears as a key in titleResIds is replaced by the string resource it maps
        // to; any other title is shown unchanged.
        if (LauncherProvider.titleResIds.containsKey(shortcutInfo.title.toString())) {
            setText(getContext().getString(LauncherProvider.titleResIds.get(shortcutInfo.title.toString())));
        } else {
            setText(shortcutInfo.title);
        }
        setTag(shortcutInfo);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        sizeChanged = true;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the background stored in icon invalidate this view, even though draw() paints it by
        // hand.
        return who == icon || super.verifyDrawable(who);
    }

    @Override
    public void setTag(Object tag) {
        if (tag != null) {
            // Every non-null tag must be an ItemInfo, because any other type fails this cast with
            // a ClassCastException.
            LauncherModel.checkItemInfo((ItemInfo) tag);
        }
        super.setTag(tag);
    }

    @Override
    protected void drawableStateChanged() {
        if (isPressed()) {
            // Notifies the parent only while the pressed flag is still false.
            if (!pressed) {
                notifyParent();
            }
        } else {
            // Remembers whether a highlight existed, so the check below can report the case where
            // it was dropped.
            boolean wasNull = pressedBitmap == null;
            if (!forcePressed) {
                pressedBitmap = null;
            }
            if (isFocused()) {
                // Without a layout the label cannot be rendered into the drawing cache, so no
                // focus highlight is built.
                if (getLayout() == null) {
                    pressedBitmap = null;
                } else {
                    pressedBitmap = createPressedBitmap(bitmapCanvas);
                }
                // A focus highlight replaces any forced one, so the force flag is cleared here.
                forcePressed = false;
                notifyParent();
            }
            boolean nowNull = pressedBitmap == null;
            // the pressed bitmap was just dropped
            if (!wasNull && nowNull) {
                notifyParent();
            }
        }
        Drawable d = icon;
        if (d != null && d.isStateful()) {
            // Pushes the current view state to the background, so a stateful drawable can show its
            // pressed or focused variant.
            d.setState(getDrawableState());
        }
        super.drawableStateChanged();
    }

    private Bitmap createPressedBitmap(Canvas localCanvas) {
        // Copies the rendered view into a bitmap of the same size, then drawColor with SRC_IN
        // keeps each pixel's alpha and replaces its colour. The result is a single-colour
        // silhouette of the icon and its text.
        Bitmap pressedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        localCanvas.setBitmap(pressedBitmap);
        setDrawingCacheEnabled(true);
        buildDrawingCache();
        Bitmap bitmap = getDrawingCache();
        localCanvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        int color = 1660944384;
        localCanvas.drawColor(color, PorterDuff.Mode.SRC_IN);
        localCanvas.setBitmap(null);
        return pressedBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Calls super first, so that isPressed() below reflects how the platform handled this
        // event.
        boolean result = super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reuses a highlight that already exists, for example one kept alive by
                // forcePressed.
                if (pressedBitmap == null) {
                    pressedBitmap = createPressedBitmap(bitmapCanvas);
                }
                pressed = true;
                notifyParent();
                // Starts the long-press check, which is cancelled on up or cancel and also by
                // cancelLongPress.
                touchHandler.postCheckForLongPress();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If the view still counts as pressed, the highlight is left in place for
                // drawableStateChanged to drop when the state changes.
                if (!isPressed()) {
                    pressedBitmap = null;
                    notifyParent();
                }
                touchHandler.cancelLongPress();
                break;
            default:
                break;
        }
        return result;
    }

    final void setForcePressed(boolean b) {
        forcePressed = b;
        // setForcePressed(true) keeps the current bitmap, while false drops it; in both cases the
        // parent is notified.
        if (!forcePressed) {
            pressedBitmap = null;
        }
        notifyParent();
    }

    private void notifyParent() {
        // Only a view inside a ShortcutContainer reports, and that container's parent must be a
        // CellLayout or the cast below throws.
        if (getParent() instanceof ShortcutContainer) {
            ShortcutContainer drawableParent = (ShortcutContainer) getParent();
            if (drawableParent != null) {
                ((CellLayout) drawableParent.getParent()).setPressedIcon(pressedBitmap == null ? null : this);
            }
        }
    }

    final void clearPressed() {
        pressedBitmap = null;
        notifyParent();
    }

    /**
     * The parent layout reads this to draw the highlight.
     */
    final Bitmap getPressedBitmap() {
        return pressedBitmap;
    }

    static int defaultValue() {
        return 0;
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable d = icon;
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        if (sizeChanged) {
            if (d != null) {
                // Stretches the background over the view's full size in local coordinates.
                d.setBounds(0, 0, getRight() - getLeft(), getBottom() - getTop());
            }
            sizeChanged = false;
            if (bubbleDrawable != null) {
                bubbleDrawable.setWidth(getWidth());
            }
        }
        // The bitwise OR is zero only when both scroll offsets are zero. When the view is
        // scrolled, the canvas is shifted so the background stays fixed while the content scrolls.
        if ((scrollX | scrollY) == 0) {
            if (d != null) {
                d.draw(canvas);
            }
        } else {
            canvas.translate(scrollX, scrollY);
            if (d != null) {
                d.draw(canvas);
            }
            canvas.translate(-scrollX, -scrollY);
        }
        int color = getCurrentTextColor();
        // When the text colour is transparent, the shadow layer is cleared so that invisible text
        // casts no shadow.
        if (color == getResources().getColor(android.R.color.transparent)) {
            getPaint().clearShadowLayer();
            super.draw(canvas);
        } else {
            super.draw(canvas);
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.restore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (icon != null) {
            // Registering as the callback lets the drawable request redraws; onDetachedFromWindow
            // removes the callback again.
            icon.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (icon != null) {
            icon.setCallback(null);
        }
    }

    @Override
    protected boolean onSetAlpha(int alpha) {
        // Returning true means the view applies alpha itself, and a repeated value is not passed
        // on to super.
        if (lastAlpha != alpha) {
            lastAlpha = alpha;
            super.onSetAlpha(alpha);
        }
        return true;
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        // Also removes the pending long-press check that touchHandler posted.
        touchHandler.cancelLongPress();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 如果不需要显示边框，那么需要重置背景
        if (!showBubble) {
            // While the bubble is off, the background is cleared on every draw, so any background
            // set earlier is never painted.
            setBackgroundDrawable(null);
        }
        super.onDraw(canvas);
        // 生成第一次需要显示的边框
        if (showBubble) {
            if (bubbleDrawable == null) {
                Drawable[] drawables = getCompoundDrawables();
                // Expects the top compound drawable set by applyItemInfo to be an IconDrawable;
                // any other type fails the cast.
                IconDrawable icon = (IconDrawable) drawables[1];
                Bitmap iconBitmap = (icon != null) ? icon.getBitmap() : null;
                if (iconBitmap != null) {
                    Bitmap mask = IconUtils.createBubbleBitmap(iconBitmap);
                    Resources res = getResources();
                    // The reflection starts 1 px above the top padding and ends at the icon's
                    // bottom. For example, scrollY 0, paddingTop 10 and an icon height of 64 give
                    // top 9 and bottom 73.
                    int top = getScrollY() + getPaddingTop() - 1;
                    int bottom = top + icon.getBounds().height();
                    int width = getWidth();
                    bubbleDrawable = new ReflectionDrawable(res, mask, bottom, width);
                }
                if (bubbleDrawable != null) {
                    setBackgroundDrawable(bubbleDrawable);
                }
            } else {
                setBackgroundDrawable(bubbleDrawable);
            }
        }

        // The grandparent is the CellLayout in the same container arrangement that notifyParent
        // uses.
        ViewGroup parent = getParent() != null ? (ViewGroup) getParent().getParent() : null;
        if (parent != null) {
            if ((parent instanceof CellLayout)) {
                CellLayout wrapper = (CellLayout) parent;
                if ((wrapper.isEditMode()) && (removable)) {
                    canvas.save();
                    // Anchors the badge at the top right. For example, a width of 100 and a 24 px
                    // badge start it at x 76, plus scrollX.
                    int dw = getWidth() - deleteIcon.getBounds().width();
                    canvas.translate(dw + getScrollX(), getScrollY());
                    // The pressed artwork is shown while setDeleteHighlight(true) is in effect.
                    if (deleteHighlighted) {
                        deleteIconPressed.draw(canvas);
                    } else {
                        deleteIcon.draw(canvas);
                    }
                    canvas.restore();
                }
            }
        }
    }

    public final void disableBubble() {
        showBubble = false;
    }

    public final void bindDeleteInfo(ShortcutInfo shortcutInfo) {
        removable = shortcutInfo.isRemovable();
        packageName = shortcutInfo.getPackageName();
        componentName = shortcutInfo.getComponentName();
    }

    public final boolean isDeletable() {
        return removable;
    }

    public final void setDeletable(boolean status) {
        removable = status;
    }

    public final boolean isInDeleteArea(int x, int y) {
        boolean result = false;
        if (removable) {
            // The hit area is the right half of the view, from the top down to paddingTop plus the
            // badge height. For example, width 100, paddingTop 8 and a 24 px badge need x >= 50
            // and y <= 32.
            if (x >= (getWidth() / 2) && y <= getPaddingTop() + deleteIcon.getBounds().height()) {
                result = true;
            }
        }
        return result;
    }

    public final void setDeleteHighlight(boolean highlight) {
        // Redraws only when the highlight value actually changes.
        if (deleteHighlighted != highlight) {
            deleteHighlighted = highlight;
            invalidate();
        }
    }

    public final void uninstallOrRemove(Context context, Workspace workspace) {
        ItemInfo tag = (ItemInfo) getTag();
        // Items marked workspaceOnly are only removed from the workspace. Others start the system
        // uninstall via ACTION_DELETE on a package URI with componentName as the fragment.
        if (tag.workspaceOnly) {
            workspace.removeIcon(this);
        } else {
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, componentName));
            // NEW_TASK allows starting from a context that is not an activity, and
            // EXCLUDE_FROM_RECENTS keeps the uninstall screen out of the recents list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }

    public final void markDismissed() {
        dismissed = true;
    }
}
