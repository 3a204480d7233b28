/*
 * Image view that stands for one TimeLineItemView on the timeline, and timeLineItem must be set
 * before drawing, offsetting or hit-testing. Offsets applied to the view are mirrored onto the
 * item so the two move together. For item modes 1, 2, 11, 12 and 13, onDraw paints the item's
 * colour, its first bitmap and an overlay before the normal image drawing. hitTest checks raw
 * touch x, shifted by the layout's scroll, against the view's bounds. selectNextOverlapping cycles
 * the selection among items whose indicator start frame lies within 50 of startFrame.
 */
package app.timeline.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import app.render.mvp.CanvasRect;
import app.core.editor.timeline.effect.render.RenderConstants;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatImageView;

public class TimeLineThumbnailView extends AppCompatImageView {
    public TimeLineItemView timeLineItem;

    public CanvasRect drawHelper;

    public Rect clipRect;

    public int startFrame;

    public int trackIndex;

    public TimeLineThumbnailView(Context context) {
        super(context, null, 0);
        setScaleType(ScaleType.FIT_XY);
        drawHelper = new CanvasRect();
    }

    public Bitmap overlayBitmap;

    public Paint paint2;

    public void selectNextOverlapping() {
        // An item that is not yet selected is simply selected. A second tap on an already selected
        // item moves the selection to the next overlapping item.
        if (timeLineItem.timeLineLayout.getSelectedView() == timeLineItem) {
            // Cycle the selection through the items starting within 50 of this one
            List<TimeLineItemView> views = new ArrayList<>();
            for (int i = 0; i < timeLineItem.timeLineLayout.viewContainerManager.views.size(); i++) {
                TimeLineItemView item = timeLineItem.timeLineLayout.viewContainerManager.views.get(i);
                // Keeps items whose start s satisfies startFrame-50 < s < startFrame+50. With
                // startFrame 100 this keeps 51 to 149 and excludes both 50 and 150.
                if (!(startFrame - 50 >= item.indicatorView.startFrame || item.indicatorView.startFrame >= startFrame + 50)) {
                    views.add(item);
                }
            }
            // The modulo wraps from the last item back to the first. If timeLineItem is not in the
            // list, indexOf gives -1 and the first item is chosen.
            views.get((views.indexOf(timeLineItem) + 1) % views.size()).setTimeLineSelected(true);
        } else {
            timeLineItem.setTimeLineSelected(true);
        }
    }

    @Override
    public void offsetLeftAndRight(int offset) {
        super.offsetLeftAndRight(offset);
        // The offset is forwarded so the item stays aligned with its thumbnail.
        timeLineItem.offsetLeftAndRight(offset);
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        timeLineItem.offsetTopAndBottom(offset);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bitmap = timeLineItem.getFirstBitmap();
        if (isRenderMode() && bitmap != null && !bitmap.isRecycled()) {
            // drawHelper derives the source rectangle from the canvas size and the bitmap size,
            // and the destination is always RenderConstants.fullRect.
            android.graphics.Rect rect = drawHelper.computeDisplayRect(RenderConstants.canvasWidth, RenderConstants.canvasHeight, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawColor(ContextCompat.getColor(getContext(), timeLineItem.getPaintColorId()));
            canvas.drawBitmap(bitmap, rect, RenderConstants.fullRect, null);
            // The overlay is drawn last, from clipRect, with paint2.
            canvas.drawBitmap(overlayBitmap, clipRect, RenderConstants.fullRect, paint2);
        }
        // Draw the image on the view
        super.onDraw(canvas);
    }

    public boolean hitTest(MotionEvent ev) {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        float scrollOffset = ((float)timeLineItem.timeLineLayout.getScrollX());

        // The x test uses screen-raw x plus scroll, while the y test uses view-relative y. For
        // example, rawX 200 with scroll 300 gives 500, which falls between left 450 and right 600.
        // Edges are excluded because the comparisons are strict.
        float leftHandleCenterX = ev.getRawX() + scrollOffset;
        return getLeft() < leftHandleCenterX && leftHandleCenterX < getRight() && getTop() < ev.getY() && ev.getY() < getBottom();
    }

    public final boolean isRenderMode() {
        int mode = timeLineItem.timeLineEntity.getMode();
        // Only modes 1, 2, 11, 12 and 13 return true.
        if (!(mode == 1 || mode == 2 || mode == 11 || mode == 12)) {
            if (!(mode == 13)) {
                return false;
            }
        }
        return true;
    }
}
