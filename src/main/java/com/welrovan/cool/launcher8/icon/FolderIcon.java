/*
 * Shows a folder on the workspace as a title plus a preview that paints up to four item icons from
 * the bound Folder in a two-column grid over the children. inflate wires the views, creates and
 * binds the Folder, builds a PreviewAnimator and registers the icon as a FolderInfo listener, so
 * item and title changes invalidate and relayout it. Drops pass through acceptDrop and onDrop,
 * which make room in the folder and start the PreviewAnimator bounce on the parent CellLayout.
 * animateItemIntoFolder, animateHover and onDropCompleted animate a drawable or the drag view into
 * a preview slot. updateSizes fills the grid geometry that layoutPreviewSlot, drawPreviewItem and
 * dispatchDraw read, and it in turn reads the static sizes that a PreviewAnimator loads.
 */
package com.welrovan.cool.launcher8.icon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * An icon that can appear in the workspace representing a {@link Folder}.
 */
public class FolderIcon extends LinearLayout implements FolderInfo.FolderListener
{
    private MainActivity launcher;
    private Folder folder;
    private FolderInfo folderInfo;
    private ImageView previewView;
    private BubbleTextView titleView;

    /**
     * Pixel origin of the preview grid inside this view, set by updateSizes; drawPreviewItem and
     * flyItemIntoFolder add it to every slot offset, which is relative to the grid.
     */
    private int offsetX;
    private int offsetY;
    private int previewSize;
    /**
     * Width of the grid area: PreviewAnimator.previewSize minus padding on both sides.
     * layoutPreviewSlot splits it into two columns.
     */
    private int previewInnerSize;
    private float previewScale;
    private float previewGap;

    /**
     * Set only by inflate, so an icon built through a constructor alone has no animator, and
     * onDrop or clearPreview would then throw.
     */
    PreviewAnimator previewAnimator = null;

    /**
     * Starts at -1, which no measured width equals, so the first updateSizes call always computes
     * the geometry.
     */
    private int measuredWidth = -1;
    /**
     * True from start to end of the animateDrawable animator; while set, dispatchDraw paints only
     * dragPreview and none of the folder's items.
     */
    boolean isAnimating = false;
    /**
     * Reused for every slot during drawing and flying, so no transform is allocated per frame;
     * dragPreview holds the single drawable that animateDrawable moves.
     */
    private PreviewTransform itemPreview;
    private PreviewTransform dragPreview;

    /**
     * Items whose drag view is still flying into the folder; dispatchDraw skips their icons until
     * the 400 ms delayed removal in flyItemIntoFolder.
     */
    private ArrayList<ShortcutInfo> pendingItems;
    private boolean previewEnabled;

    /**
     * Intrinsic width of an item icon; each preview drawable gets a cellSize square as bounds
     * before it is scaled into its slot.
     */
    private int cellSize;
    private LongPressHandler longPressHandler;

    /**
     * Set by onPreviewRequested so that createReflection rebuilds its bitmaps even though a
     * reflection already exists.
     */
    private boolean needsRedraw;

    private ReflectionDrawable reflectionDrawable;
    /**
     * Both bitmaps belong to this view and are recycled in createReflection before they are
     * replaced.
     */
    Bitmap previewBitmap;
    Bitmap reflectionBitmap;
    private Canvas previewCanvas;

    /**
     * Shared by all icons: PreviewAnimator's constructor loads its static sizes only while this is
     * true and then clears it, and onSaveInstanceState sets it again.
     */
    private static boolean resourcesNeedLoad = true;

    public static Drawable folderDrawable = null;

    /**
     * Both constructors set up the same state; the LongPressHandler from initHandler must exist
     * before onTouchEvent or cancelLongPress runs.
     */
    public FolderIcon(Context context)
    {
        super(context);
        itemPreview = new PreviewTransform(0, 0, 0);
        dragPreview = new PreviewTransform(0, 0, 0);
        pendingItems = new ArrayList<>();
        previewEnabled = false;
        needsRedraw = false;
        previewCanvas = new Canvas();
        initHandler();
    }

    public FolderIcon(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        itemPreview = new PreviewTransform(0, 0, 0);
        dragPreview = new PreviewTransform(0, 0, 0);
        pendingItems = new ArrayList<>();
        previewEnabled = false;
        needsRedraw = false;
        previewCanvas = new Canvas();
        initHandler();
    }

    private void initHandler()
    {
        longPressHandler = new LongPressHandler(this);
    }

    /**
     * Child views are looked up before anything can draw, and the icon is given to the Folder
     * before bind. Registering as a FolderInfo listener comes last, after titleView and folder are
     * set, because the listener callbacks use both.
     */
    static FolderIcon inflate(MainActivity launcher, ViewGroup group, FolderInfo info)
    {
        FolderIcon icon = (FolderIcon)LayoutInflater.from(launcher).inflate(R.layout.folder_icon, group, false);
        icon.titleView = icon.findViewById(R.id.folder_icon_name);
        icon.titleView.setText(info.title);
        icon.titleView.markDismissed();
        icon.previewView = icon.findViewById(R.id.preview_background);
        icon.setTag(info);
        icon.setOnClickListener(launcher);
        icon.folderInfo = info;
        icon.launcher = launcher;
        // The folder title is substituted into the folder_name_format string for accessibility;
        // setTitle repeats this when the title changes.
        icon.setContentDescription(String.format(launcher.getString(R.string.folder_name_format), info.title));
        Folder folder = Folder.create(launcher);
        folder.setDragController(launcher.getDragController());
        folder.setFolderIcon(icon);
        folder.bind(info);
        icon.folder = folder;
        icon.previewAnimator = new PreviewAnimator(launcher, icon);
        info.addListener(icon);
        return icon;
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        // Marks the static PreviewAnimator sizes as stale, so the next PreviewAnimator constructed
        // reads them from resources again.
        resourcesNeedLoad = true;
        return super.onSaveInstanceState();
    }

    final Folder getFolder()
    {
        return folder;
    }

    final FolderInfo getFolderInfo()
    {
        return folderInfo;
    }

    final int getPreviewBottom()
    {
        return previewView.getBottom();
    }

    final int getPreviewTop()
    {
        return previewView.getTop();
    }

    /**
     * Accepts only item types 0 and 1. It refuses when the folder is destroyed, when the item is
     * this folder's own info, or while the folder is open.
     */
    private boolean acceptsItem(ItemInfo item)
    {
        final int itemType = item.itemType;
        return (itemType == 0 ||
                itemType == 1) &&
                !folder.isDestroyed() &&
                item != folderInfo &&
                !folderInfo.opened;
    }

    /**
     * dragInfo is cast to ItemInfo, so any other object throws ClassCastException; a full folder
     * refuses before the type checks run.
     */
    public final boolean acceptDrop(final Object dragInfo)
    {
        final ItemInfo item = (ItemInfo)dragInfo;
        return !folder.isFull() && acceptsItem(item);
    }

    public final void addItem(ShortcutInfo item)
    {
        folderInfo.add(item);
    }

    /**
     * The acceptance test is repeated here. The item is not added to folderInfo; that happens
     * later through animateItemIntoFolder or onDropCompleted.
     */
    public final void onDrop(final Object item, final Runnable fallbackRunnable)
    {
        if(!folder.isFull() && acceptsItem((ItemInfo)item))
        {
            if(item instanceof ShortcutInfo)
            {
                ShortcutInfo shortcutInfo = (ShortcutInfo)item;
                // When no empty cell is free, the folder content grows by one item and the search
                // is retried, so the second call has room.
                if(!folder.findAndSetEmptyCells(shortcutInfo))
                {
                    folder.setupContentForNumItems(folder.getItemCount() + 1);
                    folder.findAndSetEmptyCells(shortcutInfo);
                }
            }

            CellLayout.LayoutParams lp = (CellLayout.LayoutParams)getLayoutParams();
            // The icon must sit two levels below a CellLayout; any other parent chain throws
            // ClassCastException.
            CellLayout cl = (CellLayout)getParent().getParent();
            previewAnimator.setCell(lp.cellX, lp.cellY);
            previewAnimator.setParentLayout(cl);
            // The bounce gets the cell and layout first because its runnables use parentLayout,
            // cellX and cellY to find and open this icon later.
            previewAnimator.animateBounce(fallbackRunnable);

            cl.showFolderAccept(previewAnimator);
        }
    }

    public final void animateItemIntoFolder(ShortcutInfo item, View icon, ShortcutInfo finalItem, DragView finalDragView, Rect finalRect, float finalScale, final Runnable onCompleteRunnable)
    {
        // Index 1 of getCompoundDrawables is the top drawable, the icon image of the dragged
        // TextView.
        Drawable d = ((TextView)icon).getCompoundDrawables()[1];
        updateSizes(d.getIntrinsicWidth(), icon.getMeasuredWidth());
        // With no finalItem, the caller's runnable runs when the 350 ms preview animation ends.
        // Otherwise it is passed on and runs when the drag view's flight into preview slot 1 ends.
        if(finalItem == null)
            animateDrawable(d, 350, false, onCompleteRunnable);
        else
            animateDrawable(d, 350, false, null);

        // The item is added while the preview animation is already running; isAnimating keeps
        // dispatchDraw from painting it until that animation ends.
        addItem(item);
        if(finalItem != null && finalDragView != null)
            flyItemIntoFolder(finalItem, finalDragView, finalRect, finalScale, 1, onCompleteRunnable);
    }

    /**
     * The reverse run starts with the drawable at the slot 0 position and scale and grows it back
     * to full size at the grid centre. It fades previewView from opaque to transparent over 200
     * ms.
     */
    public final void animateHover(View icon, final Runnable onCompleteRunnable)
    {
        Drawable d = ((TextView)icon).getCompoundDrawables()[1];
        updateSizes(d.getIntrinsicWidth(), icon.getMeasuredWidth());
        animateDrawable(d, 200, true, onCompleteRunnable);
    }

    public final void clearPreview()
    {
        // Cancels any pending bounce and plays the 100 ms shrink; the folder-open runnable is
        // skipped because cancelled is set.
        previewAnimator.animateRestore(false);
    }

    private void flyItemIntoFolder(final ShortcutInfo item, final DragView dragView, Rect finalCell, float appScale, int previewIndex, final Runnable postAnimRunnable)
    {
        // The item's cell position is cleared to -1 before it joins the folder.
        item.cellX = -1;
        item.cellY = -1;
        if(dragView != null)
        {
            DragLayer layer = launcher.getDragLayer();
            Rect dragRect = new Rect();
            layer.getViewRectRelativeToSelf(dragView, dragRect);

            // With no target rect, this icon's rect in the drag layer is measured at scale 1 with
            // the workspace in its final transition transform. Scale and transform are restored
            // right after, and the scale returned by the drag layer replaces appScale.
            if(finalCell == null)
            {
                finalCell = new Rect();
                Workspace workspace = launcher.getWorkspace();
                workspace.setFinalTransitionTransform((CellLayout)getParent().getParent());
                float oldScaleX = getScaleX();
                float oldScaleY = getScaleY();
                this.setScaleX(1.0F);
                this.setScaleY(1.0F);
                appScale = layer.getDescendantRectRelativeToSelf(this, finalCell);
                this.setScaleX(oldScaleX);
                this.setScaleY(oldScaleY);
                workspace.resetTransitionTransform((CellLayout)getParent().getParent());
            }

            int[] toPos = new int[2];
            // Index is capped at 4, which is the first slot of a third row, below the visible
            // two-by-two grid.
            itemPreview = layoutPreviewSlot(Math.min(4, previewIndex), itemPreview);
            itemPreview.offsetX += offsetX;
            itemPreview.offsetY += offsetY;

            // Target centre = slot origin + half the scaled cell. For example, with
            // previewInnerSize 100, cellSize 48 (scale 38/48 ≈ 0.79), slot 1 at (54, 8) and grid
            // origin (10, 5), the centre is (64 + 19, 13 + 19) = (83, 32) before multiplying by
            // appScale.
            float toCenterX = itemPreview.offsetX + (1.0F * itemPreview.scale * cellSize / 2);
            float toCenterY = itemPreview.offsetY + (1.0F * itemPreview.scale * cellSize / 2);
            toPos[0] = Math.round(toCenterX);
            toPos[1] = Math.round(toCenterY);
            toPos[0] = Math.round(toPos[0] * appScale);
            toPos[1] = Math.round(toPos[1] * appScale);

            // Shifts the icon rect so that the drag view's centre, not its corner, lands on the
            // computed point.
            finalCell.offset(toPos[0] - dragView.getMeasuredWidth() / 2, toPos[1] - dragView.getMeasuredHeight() / 2);
            float scale = itemPreview.scale * appScale;
            // Items beyond the fourth fade out completely, since their slot is not drawn; visible
            // slots end at half alpha.
            float alpha = previewIndex >= 4 ? 0F : 0.5F;
            layer.animateView(dragView, dragRect, finalCell, alpha, scale, scale, 400, new DecelerateInterpolator(2F), new AccelerateInterpolator(2F), postAnimRunnable, 0, null);
             // The item is added at once, but pendingItems hides its preview icon for 400 ms, the
             // length of the flight; the delayed invalidate then shows it in its slot.
             addItem(item);
            pendingItems.add(item);
            postDelayed(new Runnable() {

                @Override
                public final void run()
                {
                    pendingItems.remove(item);
                    invalidate();
                }
            }
            , 400L);
        } else
        {
            // Without a drag view the item is added with no animation.
            addItem(item);
        }
    }

    public final void onDropCompleted(DragController.DragObject dObject)
    {
        // The drag object may carry an ItemWrapper or a ShortcutInfo directly; any other type
        // throws ClassCastException.
        ShortcutInfo item = dObject.dragInfo instanceof ItemWrapper ? ((ItemWrapper)dObject.dragInfo).getShortcutInfo() : (ShortcutInfo)dObject.dragInfo;
        folder.notifyDrop();
        // The contents size is read before the item is added, so it becomes the new item's slot:
        // with two items present, it flies to slot 2, bottom left.
        flyItemIntoFolder(item, dObject.dragView, null, 1.0F, folderInfo.contents.size(), dObject.postAnimationRunnable);
    }

    /**
     * Recomputes only when the icon size or the width changes. It reads PreviewAnimator's static
     * sizes, which stay -1 until a PreviewAnimator is constructed. Example: previewSize 120,
     * padding 10 → inner 100; realPreviewSize (100/2)·1.5 = 75; cellSize 48 → (int)(48·1.24) = 59,
     * previewScale ≈ 1.27, previewSize 61, gap ≈ 14.6.
     */
    private void updateSizes(int iconSize, int measuredSize)
    {
        if(cellSize != iconSize || measuredWidth != measuredSize)
        {
            cellSize = iconSize;
            measuredWidth = measuredSize;
            int size = PreviewAnimator.previewSize;
            int padding = PreviewAnimator.previewPadding;
            previewInnerSize = size - padding * 2;

            int realPreviewSize = (int)(previewInnerSize / 2 * 1.5F);
            previewScale = 1.0F * realPreviewSize / (int)(cellSize * 1.24F);
            previewSize = (int)(cellSize * previewScale);
            previewGap = previewSize * 0.24F;

            int paddingTop = getPaddingTop() + padding;
            // Centres the grid horizontally: width 160 with inner 100 gives offsetX 30; offsetY is
            // the top padding plus the preview padding.
            offsetX = (measuredWidth - previewInnerSize) / 2;
            offsetY = paddingTop;
        }
    }

    private void updateSizesFromDrawable(Drawable originalDrawable)
    {
        updateSizes(originalDrawable.getIntrinsicWidth(), getMeasuredWidth());
    }

    /**
     * Two columns with 8 px margins: index 0 is top left, 1 top right, 2 bottom left, 3 bottom
     * right, and 4 starts a third row. With inner 100 and cellSize 48, itemSize is 38 and scale ≈
     * 0.79, so index 3 sits at (54, 54). A reused target gets alpha reset to 0 but keeps its
     * drawable.
     */
    private PreviewTransform layoutPreviewSlot(int index, PreviewTransform target)
    {
        int itemSize = (previewInnerSize - 3 * 8) / 2;
        float scale = 1F * itemSize / cellSize;
        int offsetX = (index % 2) * itemSize + ((index % 2) + 1) * 8;
        int offsetY = (index / 2) * itemSize + ((index / 2) + 1) * 8;
        if(target == null)
            target = new PreviewTransform(offsetX, offsetY, scale);
        else
        {
            target.offsetX = offsetX;
            target.offsetY = offsetY;
            target.scale = scale;
            target.alpha = 0;
        }
        return target;
    }

    private void drawPreviewItem(Canvas canvas, PreviewTransform t)
    {
        canvas.save();
        // Offsets are relative to the grid, so the grid origin is added here; the drawable's
        // bounds are a cellSize square that the scale shrinks to the slot size.
        canvas.translate(t.offsetX + offsetX, t.offsetY + offsetY);
        canvas.scale(t.scale, t.scale);
        Drawable d = t.drawable;
        if(d != null)
        {
            d.setBounds(0, 0, cellSize, cellSize);
            d.setFilterBitmap(true);
            // Tints with black at the transform's alpha via SRC_ATOP; alpha 0 leaves the icon
            // unchanged.
            d.setColorFilter(Color.argb(t.alpha, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            d.draw(canvas);
            // The drawable belongs to the item's TextView, so its color filter and filtering are
            // reset after drawing to leave that view's icon as it was.
            d.clearColorFilter();
            d.setFilterBitmap(false);
        }
        canvas.restore();
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Children, including the preview background, are drawn first, so the icons paint over
        // them.
        super.dispatchDraw(canvas);

        if(folder != null && (folder.getItemCount() != 0 || isAnimating))
        {
            ArrayList<View> items = folder.getItemsInReadingOrder(false);

            // Update our drawing parameters if necessary
            if(isAnimating)
            {
                // While animating, the geometry comes from the moving drawable, so a drop onto an
                // empty folder can still be drawn.
                updateSizesFromDrawable(dragPreview.drawable);
            } else
            {
                Drawable d = ((TextView)items.get(0)).getCompoundDrawables()[1];
                updateSizesFromDrawable(d);
            }

            int i;
            int count = Math.min(items.size(), 4);

            if(!isAnimating)
            {
                // Slots are drawn from the last to the first, so slot 0 is painted last and lies
                // on top; at most four items are drawn.
                i = count - 1;
                while(i >= 0)
                {
                    TextView tv = (TextView)items.get(i);
                    // Items matched by view tag that are still flying in are skipped, so they do
                    // not appear in their slot before the drag view arrives.
                    if(!pendingItems.contains(tv.getTag()))
                    {
                        Drawable d = tv.getCompoundDrawables()[1];
                        itemPreview = layoutPreviewSlot(i, itemPreview);
                        itemPreview.drawable = d;
                        drawPreviewItem(canvas, itemPreview);
                    }
                    i--;
                }
            } else
            {
                drawPreviewItem(canvas, dragPreview);
            }
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        // The reflection is built lazily on first draw and painted before the view, so the view
        // covers it where they overlap.
        if(previewEnabled)
        {
            if(reflectionDrawable == null)
                createReflection();
            reflectionDrawable.draw(canvas);
            super.draw(canvas);
        } else
        {
            super.draw(canvas);
        }
    }

    // Renders the preview into a bitmap and builds a vertically flipped copy of it for the reflection.
    private void createReflection()
    {
        if(previewEnabled && (reflectionDrawable == null || needsRedraw))
        {
            // Cleared first, so a later call rebuilds only if onPreviewRequested asks again.
            needsRedraw = false;
            BitmapUtils.recycle(reflectionBitmap);
            BitmapUtils.recycle(previewBitmap);
            // The bitmap is as wide as the view and tall enough to reach from the view's top to
            // the bottom of the preview square.
            previewBitmap = Bitmap.createBitmap(getWidth(), PreviewAnimator.previewSize + previewView.getTop(), Bitmap.Config.ARGB_8888);
            previewCanvas.setBitmap(previewBitmap);
            // The background is made visible so that it is captured even if a bounce had hidden
            // it.
            previewView.setVisibility(View.VISIBLE);
            dispatchDraw(previewCanvas);
            if(previewBitmap != null)
            {
                Matrix matrix = new Matrix();
                // A scale of -1 on the y axis flips the cropped preview square upside down.
                matrix.preScale(1.0F, -1.0F);
                reflectionBitmap = Bitmap.createBitmap(previewBitmap,
                                          (int)previewView.getX(),
                                          (int)previewView.getY(),
                                          PreviewAnimator.previewSize,
                                          PreviewAnimator.previewSize,
                                          matrix,
                                          false);
                // Top edge of the reflection: one pixel above the preview's bottom, plus scroll;
                // preview top 10, size 120 and scroll 0 give 129.
                int top = (getScrollY() + previewView.getTop()) + PreviewAnimator.previewSize - 1;
                reflectionDrawable = new ReflectionDrawable(getResources(), reflectionBitmap, top, getWidth());
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the reflection's width in step with the view's width.
        if(reflectionDrawable != null)
            reflectionDrawable.setWidth(w);
    }

    public final void disablePreview()
    {
        previewEnabled = false;
    }

    private void animateDrawable(Drawable toDrawable, int duration, final boolean reverse, final Runnable onCompleteRunnable)
    {
        // Ends at slot 0. The start is the drawable centred in the grid at scale 1, using integer
        // halving: inner 100 and an intrinsic width of 48 give 26.
        final PreviewTransform dest = layoutPreviewSlot(0, null);
        final float startX = (previewInnerSize - toDrawable.getIntrinsicWidth()) / 2;
        final float startY = (previewInnerSize - toDrawable.getIntrinsicHeight()) / 2;
        dragPreview.drawable = toDrawable;

        ValueAnimator va = AnimatorFactory.create(new float[] { 0F, 1F });
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public final void onAnimationUpdate(ValueAnimator animation)
            {
                float progress = ((Float)animation.getAnimatedValue()).floatValue();
                if(reverse)
                {
                    // Reversing maps progress p to 1 − p, so the same interpolation runs backwards
                    // and the background fades with it.
                    progress = 1.0F - progress;
                    previewView.setAlpha(progress);
                }
                dragPreview.offsetX = startX + (progress * (dest.offsetX - startX));
                dragPreview.offsetY = startY + (progress * (dest.offsetY - startY));
                // Scale moves linearly from 1 at the start to the slot scale at the end, about
                // 0.79 in the example above.
                dragPreview.scale = progress * (dest.scale - 1.0F) + 1.0F;
                invalidate();
            }

        }
        );
        va.addListener(new AnimatorListenerAdapter() {

            @Override
            public final void onAnimationStart(Animator animation)
            {
                isAnimating = true;
            }

            @Override
            public final void onAnimationEnd(Animator animation)
            {
                // Android calls onAnimationEnd after a cancel too, so isAnimating is cleared and
                // the runnable runs either way.
                isAnimating = false;
                if(onCompleteRunnable != null)
                    onCompleteRunnable.run();
            }

        }
        );
        va.setDuration(duration);
        va.start();
    }

    public final void setTitleVisible(final boolean visible)
    {
        if(visible)
        {
            titleView.setVisibility(View.VISIBLE);
        } else
        {
            // INVISIBLE keeps the title's space, so hiding it does not move the preview.
            titleView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onPreviewRequested()
    {
        // The flag makes createReflection rebuild; it does nothing unless previewEnabled is true.
        needsRedraw = true;
        createReflection();
        invalidate();
        requestLayout();
    }

    @Override
    public final void onItemRemoved(ShortcutInfo item)
    {
        // The preview grid is painted from the folder's current items, so a redraw is enough to
        // show the change.
        invalidate();
        requestLayout();
    }

    @Override
    public final void onItemAdded(ShortcutInfo item)
    {
        invalidate();
        requestLayout();
    }

    @Override
    public final void setTitle(CharSequence title)
    {
        // Text and content description are updated together, so the spoken name matches the label.
        titleView.setText(title.toString());
        setContentDescription(String.format(getContext().getString(R.string.folder_name_format), title));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // super runs first, so normal click handling still happens. Down posts a long-press check,
        // and up or cancel removes it; moves leave it pending.
        boolean result = super.onTouchEvent(event);
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                longPressHandler.postCheckForLongPress();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                longPressHandler.cancelLongPress();
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void cancelLongPress()
    {
        // Also drops the handler's pending check, so a cancelled press cannot later fire as a long
        // press.
        super.cancelLongPress();
        longPressHandler.cancelLongPress();
    }

    /**
     * One preview slot: offsets relative to the grid origin, scale relative to cellSize, and alpha
     * as a 0 to 255 black tint.
     */
    final class PreviewTransform
    {

        Drawable drawable;
        float offsetX;
        float offsetY;
        float scale;
        int alpha;

        PreviewTransform(float offX, float offY, float s)
        {
            offsetX = offX;
            offsetY = offY;
            scale = s;
            alpha = 0;
        }
    }

    /**
     * Runs the drop-hover effect on the parent CellLayout. The enter bounce is followed by a pause
     * and two blinks, then the folder opens unless animateRestore cancelled the effect first. The
     * static sizes are shared by all icons and by updateSizes.
     */
    public static final class PreviewAnimator
    {

        public static Drawable placeholderDrawable = null;
        public static Drawable previewDrawable = null;
        /**
         * These stay -1 until the first PreviewAnimator is constructed, or one is constructed
         * after resourcesNeedLoad is set again.
         */
        public static int previewSize = -1;
        public static int previewPadding = -1;
        public static int appIconPaddingTop = -1;

        /**
         * Cell coordinates of the folder icon in parentLayout, set by onDrop. scale and spread are
         * public for the layout to read, and every update invalidates it.
         */
        public int cellX;
        public int cellY;
        public float scale;
        public float spread;
        CellLayout parentLayout;

        private MainActivity launcher;
        private ValueAnimator enterAnimator;
        private ValueAnimator exitAnimator;
        private ValueAnimator delayAnimator;
        public FolderIcon icon = null;
        public Drawable background = null;
        /**
         * Set by animateRestore and cleared by animateBounce; the end of the blink animation opens
         * the folder only while it is false.
         */
        public boolean cancelled = false;
        Runnable dropRunnable;
        private Runnable fallbackRunnable;

        public PreviewAnimator(MainActivity launcher, FolderIcon icon)
        {
            cancelled = false;
            // Snaps the effect back, then asks the workspace to scroll to the icon's cell with
            // fallbackRunnable. If scrollToCell returns false, the fallback runs at once.
            dropRunnable = new Runnable() {

                @Override
                public final void run()
                {
                    animateRestore(true);
                    int pos[] = {
                        cellX, cellY
                    };
                    if(!launcher.getWorkspace().scrollToCell(parentLayout, pos, fallbackRunnable))
                        fallbackRunnable.run();
                }
            }
            ;
            fallbackRunnable = new Runnable() {

                @Override
                public final void run()
                {
                    // Opens the folder only if the view now at that cell is a FolderIcon.
                    View launchedView = parentLayout.getChildAt(cellX, cellY);
                    if(launchedView instanceof FolderIcon)
                    {
                        FolderIcon folderIcon = (FolderIcon)launchedView;
                        launcher.openFolder(folderIcon);
                    }
                }
            }
            ;
            this.icon = icon;
            this.launcher = launcher;
            Resources resources = launcher.getResources();
            // Each animator loads its own background, while the static sizes and drawable are
            // loaded only once.
            background = resources.getDrawable(R.drawable.launcher_icon_folder);
            if(FolderIcon.resourcesNeedLoad)
            {
                previewSize = resources
                              .getDimensionPixelSize(R.dimen.launcher8_folder_preview_size);
                previewPadding = resources
                                 .getDimensionPixelSize(R.dimen.launcher8_folder_preview_padding);
                previewDrawable = resources.getDrawable(R.drawable.launcher_icon_folder);
                FolderIcon.resourcesNeedLoad = false;
                appIconPaddingTop = resources.getDimensionPixelSize(R.dimen.launcher8_app_icon_padding_top);
            }
        }

        /**
         * The enter animation runs for 100 ms. With previewSize 120, scale grows from 120 to 396
         * (3.3×) and spread from 120 to 138 (1.15×). It hides the icon's preview background while
         * it plays.
         */
        public final void animateBounce(final Runnable fallbackRunnable)
        {
            if(exitAnimator != null)
                exitAnimator.cancel();
            cancelled = false;
            enterAnimator = AnimatorFactory.create(new float[] { 0F, 1F });
            enterAnimator.setDuration(100L);
            previewDrawable.setAlpha(255);
            final int size = previewSize;
            enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public final void onAnimationUpdate(ValueAnimator animation)
                {
                    float progress = ((Float)animation.getAnimatedValue()).floatValue();
                    scale = size * (2.3F * progress + 1.0F);
                    spread = size * (1.0F + 0.15F * progress);
                    if(parentLayout != null)
                        parentLayout.invalidate();
                }
            }
            );
            enterAnimator.addListener(new AnimatorListenerAdapter() {

               @Override
               public final void onAnimationStart(Animator animation)
               {
                   if(icon != null)
                       icon.previewView.setVisibility(View.INVISIBLE);
               }

               @Override
               public final void onAnimationEnd(Animator animation)
               {
                   // After a 500 ms delay the blink runs for 500 ms. With progress × 10, alpha is
                   // 180 up to 2.5 and between 4 and 6, else 255, giving two dim pulses.
                   delayAnimator = AnimatorFactory.create(new float[] { 0F, 1F });
                   delayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                       @Override
                       public final void onAnimationUpdate(ValueAnimator animation)
                       {
                           float progress = ((Float)animation.getAnimatedValue()).floatValue() * 10F;
                           if(progress <= 2.5F || progress > 4F && progress < 6F)
                               previewDrawable.setAlpha(180);
                           else
                               previewDrawable.setAlpha(255);
                           if(parentLayout != null)
                               parentLayout.invalidate();
                       }

                   }
                   );
                   delayAnimator.addListener(new AnimatorListenerAdapter() {

                       @Override
                       public final void onAnimationCancel(Animator animation)
                       {
                           super.onAnimationCancel(animation);
                           previewDrawable.setAlpha(255);
                       }

                       @Override
                       public final void onAnimationEnd(Animator animation)
                       {
                           // The parameter shadows the field: dropRunnable uses the field's
                           // fallback, and the caller's fallback runs after it.
                           if(!cancelled)
                           {
                               dropRunnable.run();
                               if(fallbackRunnable != null)
                                   fallbackRunnable.run();
                           }
                           previewDrawable.setAlpha(255);
                       }
                   });
                   delayAnimator.setInterpolator(new AccelerateInterpolator());
                   delayAnimator.setStartDelay(500L);
                   delayAnimator.setDuration(500L);
                   delayAnimator.start();
               }

            });
            enterAnimator.start();
        }

        public final void animateRestore(boolean immediate)
        {
            // Set before cancelling because a cancel still fires onAnimationEnd; the flag makes
            // that end skip opening the folder.
            cancelled = true;
            if(enterAnimator != null)
                enterAnimator.cancel();
            if(delayAnimator != null)
                delayAnimator.cancel();
            // Immediate mode snaps scale and spread back to previewSize and hides the accept
            // effect at once. The exit animation below still runs afterwards.
            if(immediate)
            {
                scale = previewSize;
                spread = previewSize;
                if(parentLayout != null)
                {
                    parentLayout.invalidate();
                    parentLayout.hideFolderAccept(this);
                }
                if(icon != null)
                    icon.previewView.setVisibility(View.VISIBLE);
            }
            // The exit animation is the enter in reverse over 100 ms: with size 120, scale falls
            // from 396 to 120 and spread from 138 to 120. Its end hides the accept effect and
            // shows the preview background again.
            exitAnimator = AnimatorFactory.create(new float[] { 0F, 1F });
            exitAnimator.setDuration(100L);
            final int size = previewSize;
            exitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public final void onAnimationUpdate(ValueAnimator animation)
                {
                    float progress = ((Float)animation.getAnimatedValue()).floatValue();
                    scale = size * (1.0F + 2.3F * (1.0F - progress));
                    spread = size * (1.0F + 0.15F * (1.0F - progress));
                    if(parentLayout != null)
                        parentLayout.invalidate();
                }
            }
            );
            exitAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public final void onAnimationEnd(Animator animation)
                {
                    if(parentLayout != null)
                        parentLayout.hideFolderAccept(PreviewAnimator.this);
                    if(icon != null)
                        icon.previewView.setVisibility(View.VISIBLE);
                }
            }
            );
            exitAnimator.start();
        }

        public final void setCell(int x, int y)
        {
            cellX = x;
            cellY = y;
        }

        public final void setParentLayout(CellLayout layout)
        {
            parentLayout = layout;
        }

        public final float getSpread()
        {
            return spread;
        }

        public final static int getAppIconPaddingTop()
        {
            return appIconPaddingTop;
        }
    }
}
