/*
 * Draws the selection box for the selected timeline item and turns touch gestures into selection,
 * dragging and rotation of that item. onDraw reads the selected TransformState from the preview
 * manager of the static TouchEditor.timeLineLayout and strokes a padded, rotated rounded
 * rectangle. onTransform drags the item and snaps its center toward the canvas center, and
 * computeCenter rotates it with snapping toward multiples of 90 degrees. onTransform sets the
 * snapCenterX and snapCenterY flags, and the next onDraw draws the matching guide marks and then
 * clears them. onStart and onTouchUp call TouchEditor.commitMove and TouchEditor.beginMove at the
 * two ends of a gesture.
 */
package app.facetrack.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import com.faceunity.arvideo.FUARVideoApp;
import com.faceunity.arvideo.R;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import kotlin.Pair;

import app.net.tools.httpext.livedata.ViewUtils;
import app.core.engine.project.AppContextHolder;
import app.core.engine.project.SmoothingFilter;
import app.render.mvp.FaceTrackView;
import app.render.mvp.MVPRectProvider;
import app.render.mvp.TransformState;
import app.timeline.effect.TimeLineFaceTrackView;
import app.timeline.effect.TimeLineItemView;
import app.timeline.effect.MeshTrackView;
import app.timeline.canvas.CanvasSize;
import app.editor.module.timeline.view.helper.MaskEditor;
import app.timeline.canvas.TimeLineHitTester;

public class SelectionBoxOverlay extends FaceBoxHitTester {

    /**
     * Stroke paint used for both the center guide marks and the selection box.
     */
    public final Paint guidePaint;
    /**
     * Length in pixels of each guide mark drawn from a canvas edge.
     */
    public final float guideInset;
    /**
     * Gap between the top or bottom canvas edge and the vertical guide marks.
     */
    public final float guideTopOffset;
    public final float cornerRadius;
    public final SmoothingFilter horizontalSnapHelper;
    public final SmoothingFilter verticalSnapHelper;
    public final SmoothingFilter rotateSnapHelper;
    /**
     * Set by onTransform when the dragged center lands exactly on the canvas's horizontal
     * midpoint. onDraw reads it once and clears it, so the guide only appears on the frame after a
     * snapping drag.
     */
    public boolean snapCenterX;
    public boolean snapCenterY;
    public final float edgeSnapDistance = 5.0F;
    public final float rotateSnapLimit = 20F;
    /**
     * Amount added on every side of the selected rect before the box is drawn.
     */
    public final float boxPadding;

    /**
     * All sizes come from dimension resources through the application context held by
     * AppContextHolder, so that context must be set before an instance is built. In each
     * SmoothingFilter the third argument is three times the second: 60 for the two drag helpers
     * and 15 for the rotation helper.
     */
    public SelectionBoxOverlay() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ContextCompat.getColor(AppContextHolder.applicationContext, R.color.ch));
        paint.setStrokeWidth(AppContextHolder.applicationContext.getResources().getDimensionPixelOffset(R.dimen.sh));
        guidePaint = paint;
        guideInset = AppContextHolder.applicationContext.getResources().getDimensionPixelOffset(R.dimen.z0);
        guideTopOffset = AppContextHolder.applicationContext.getResources().getDimensionPixelOffset(R.dimen.a3o);
        cornerRadius = AppContextHolder.applicationContext.getResources().getDimensionPixelOffset(R.dimen.a3n);
        boxPadding = AppContextHolder.applicationContext.getResources().getDimensionPixelOffset(R.dimen.kp);
        horizontalSnapHelper = new SmoothingFilter(AppContextHolder.applicationContext, 20.0f, 3 * 20.0f);
        verticalSnapHelper = new SmoothingFilter(AppContextHolder.applicationContext, 20.0f, 3 * 20.0f);
        rotateSnapHelper = new SmoothingFilter(AppContextHolder.applicationContext, 5.0f, 3 * 5.0f);
    }

    /**
     * Draws nothing when there is no layout, no preview manager, no selected state, or when the
     * selected rect has zero or negative width or height.
     */
    @Override
    public void onDraw(Canvas canvas) {
        TransformState currentFrame;
        TimeLineLayout timeLineLayout = TouchEditor.timeLineLayout;
        if (timeLineLayout != null) {
            TimeLineHitTester GLPreviewManager = timeLineLayout.getGLPreviewManager();
            if (GLPreviewManager != null) {
                currentFrame = GLPreviewManager.getSelectedState();
            } else {
                currentFrame = null;
            }
            if (currentFrame != null && !(currentFrame.rect.width() <= 0.0F) && !(currentFrame.rect.height() <= 0.0F)) {
                if (this.snapCenterX) {
                    // The width is halved in integer arithmetic before the cast, so a width of
                    // 1081 gives a center of 540.
                    float centerX = (float) (canvas.getWidth() / 2);
                    // Draws one short vertical mark near the top edge and a mirrored one near the
                    // bottom edge, both on the center line.
                    canvas.drawLine(centerX, this.guideTopOffset, centerX, this.guideTopOffset + this.guideInset, this.guidePaint);
                    canvas.drawLine(centerX, ((float) canvas.getHeight()) - this.guideInset - this.guideTopOffset, centerX, ((float) canvas.getHeight()) - this.guideTopOffset, this.guidePaint);
                    this.snapCenterX = false;
                }
                if (this.snapCenterY) {
                    float centerY = (float) (canvas.getHeight() / 2);
                    canvas.drawLine(0f, centerY, this.guideInset, centerY, this.guidePaint);
                    canvas.drawLine(((float) canvas.getWidth()) - this.guideInset, centerY, (float) canvas.getWidth(), centerY, this.guidePaint);
                    this.snapCenterY = false;
                }
                // Padding a rect with left 100 and right 300 by 10 gives 90 and 310, so the box
                // sits just outside the item.
                RectF boxRect = new RectF();
                boxRect.left = currentFrame.rect.left - this.boxPadding;
                boxRect.right = currentFrame.rect.right + this.boxPadding;
                boxRect.top = currentFrame.rect.top - this.boxPadding;
                boxRect.bottom = currentFrame.rect.bottom + this.boxPadding;
                // The canvas is rotated by the item's angle, in degrees, around the padded box's
                // center and restored right after, so the guides and any later drawing stay
                // unrotated.
                canvas.save();
                canvas.rotate(currentFrame.angle, boxRect.centerX(), boxRect.centerY());
                canvas.drawRoundRect(boxRect, this.cornerRadius, this.cornerRadius, this.guidePaint);
                canvas.restore();
            }
        }
    }

    /**
     * Runs at the start of a drag gesture and calls TouchEditor.commitMove with this overlay's
     * label.
     */
    @Override
    public void onStart() {
        TouchEditor.INSTANCE.commitMove("位置");
    }

    /**
     * x0 and y0 are the drag offsets in screen pixels; the canvas center is taken as half the
     * given width and height.
     */
    @Override
    public void onTransform(float x0, float y0, float x1, float y1, float width, float height) {
        TransformState currentFrame;
        float originX = width / 2.0F;
        float originY = height / 2.0F;
        TimeLineLayout timeLineLayout = TouchEditor.timeLineLayout;
        assert timeLineLayout != null;
        TimeLineHitTester GLPreviewManager = timeLineLayout.getGLPreviewManager();
        if (GLPreviewManager != null) {
            currentFrame = GLPreviewManager.getSelectedState();
        } else {
            currentFrame = null;
        }
        if (currentFrame != null) {
            timeLineLayout = TouchEditor.timeLineLayout;
            assert timeLineLayout != null;
            float scale = timeLineLayout.getCanvasScale();
            // Snap the item's center to the canvas center unless a tracked item is selected.
            if (!(timeLineLayout.getSelectedView() instanceof MeshTrackView)
                    && !(timeLineLayout.getSelectedView() instanceof TimeLineFaceTrackView)) {
                // Each axis goes through its own helper, fed the proposed offset, the current
                // center and the target center. The flag is set only when the returned offset puts
                // the center exactly on the midpoint, tested with float equality.
                x0 = this.horizontalSnapHelper.smooth(x0, currentFrame.rect.centerX(), originX);
                this.snapCenterX = currentFrame.rect.centerX() + x0 == originX;
                y0 = this.verticalSnapHelper.smooth(y0, currentFrame.rect.centerY(), originY);
                this.snapCenterY = currentFrame.rect.centerY() + y0 == originY;
            }
            timeLineLayout = TouchEditor.timeLineLayout;
            assert timeLineLayout != null;
            // Offsets are divided by the canvas scale before dragging, so with a scale of 2 a
            // 30-pixel finger move moves the item 15 units.
            timeLineLayout.getSelectManager().dragSelectedView(x0 / scale, y0 / scale);
        }
    }

    /**
     * Flag bits 1 and 2 of FaceTrackView.flags block selection entirely. With bit 4 set, only a
     * TimeLineFaceTrackView hit changes the selection, and false is passed to setSelectedView.
     * Otherwise the hit item, which may be null, is selected. Either way the layout is asked to
     * lay out again.
     */
    @Override
    public void onTouchDown(float originX, float originY) {
        int flags = FaceTrackView.flags;
        if ((flags & 3) != 0) {
            return;
        }
        boolean flag = ((flags & 4) != 0);
        if (flag) {
            TimeLineLayout timeLineLayout = TouchEditor.timeLineLayout;
            assert timeLineLayout != null;
            TimeLineHitTester manager = timeLineLayout.getGLPreviewManager();
            TimeLineItemView view = manager.findTouchedItem(originX, originY);
            if (view instanceof TimeLineFaceTrackView) {
                manager.timeLineLayout.setSelectedView(view, false);
                manager.timeLineLayout.requestLayout();
            }
        } else {
            TimeLineLayout timeLineLayout = TouchEditor.timeLineLayout;
            assert timeLineLayout != null;
            TimeLineHitTester manager = timeLineLayout.getGLPreviewManager();
            TimeLineItemView view = manager.findTouchedItem(originX, originY);
            manager.timeLineLayout.setSelectedView(view);
            manager.timeLineLayout.requestLayout();
        }
    }

    /**
     * Only when the touched item is the selected one and its entity mode is 5 does this post
     * message 500 to the layout's main handler.
     */
    @Override
    public void onTouchMove(float originX, float originY) {
        TimeLineLayout timeLineLayout = TouchEditor.timeLineLayout;
        assert timeLineLayout != null;
        TimeLineHitTester manager = timeLineLayout.getGLPreviewManager();
        TimeLineItemView view = manager.findTouchedItem(originX, originY);
        if (view == manager.timeLineLayout.getSelectedView() && view != null) {
            TimeLineEntity entity = view.entity;
            if (entity.getMode() == 5) {
                manager.timeLineLayout.getMainHandler().sendEmptyMessage(500);
            }
        }
    }

    /**
     * Turns a pinch gesture into new bounds for the selected touch control, keeping the rotation
     * near right angles.
     */
    @Override
    public void computeCenter(float scale, float rotation, float distance, Pair<Float, Float> centerXY) {
        TransformState currentFrame;
        TimeLineLayout timeLineLayout = TouchEditor.timeLineLayout;
        assert timeLineLayout != null;
        TimeLineHitTester manager = timeLineLayout.getGLPreviewManager();
        if (manager != null) {
            currentFrame = manager.getSelectedState();
        } else {
            currentFrame = null;
        }
        if (currentFrame != null) {
            SmoothingFilter snapHelper = this.rotateSnapHelper;
            // The stored angle is inverted and both angles are folded into [0, 360): an angle of
            // 30 gives 330, and a rotation of -10 gives 350. The sum can reach 720, which the % 90
            // checks below still handle.
            float currentAngle = (360 - currentFrame.angle) % 360.0F;
            float inputAngle = (rotation + 720.0F) % 360.0F;
            float normalizedAngle = (currentAngle + 720.0F) % 360.0F;
            float targetAngle = inputAngle + normalizedAngle;
            float headAngle = Math.abs(normalizedAngle % 90.0F);
            float tailAngle = Math.abs(targetAngle % 90.0F);
            float threshold = snapHelper.threshold;
            boolean leftSnapZone;
            // When the current angle is more than the threshold away from every multiple of 90,
            // the accumulated total is reset and the item is counted as outside the snap zone.
            if (headAngle > threshold && 90.0F - threshold > headAngle) {
                snapHelper.accumulated = 0.0F;
                leftSnapZone = true;
            } else {
                leftSnapZone = false;
            }
            // Snap the rotation to a multiple of 90 degrees when it comes close to one.
            if ((tailAngle < threshold || 90.0F - threshold < tailAngle) && Math.abs(snapHelper.accumulated) < snapHelper.limit) {
                if (leftSnapZone) {
                    ViewUtils.vibrate2(snapHelper.context);
                }
                float snapThreshold = snapHelper.threshold;
                double quotient = targetAngle / 90.0F;
                targetAngle = (float) ((tailAngle < snapThreshold ? Math.floor(quotient) : Math.ceil(quotient)) * 90.0);
                snapHelper.accumulated += inputAngle;
            }
            // The control receives the angle as the change from the normalized current angle, not
            // as an absolute angle.
            float deltaAngle = targetAngle - normalizedAngle;
            timeLineLayout = TouchEditor.timeLineLayout;
            assert timeLineLayout != null;
            MaskEditor selectManager = timeLineLayout.getSelectManager();
            MVPRectProvider transformState = selectManager.getSelectedTouchControl();
            if (transformState != null) {
                CanvasSize canvasSize = selectManager.timeLineLayout.getLocalDataManager().getCanvasSize();
                int canvasWidth = canvasSize.width;
                int canvasHeight = canvasSize.height;
                // The center is made relative to the scaled canvas center: with a canvas width of
                // 1080, a scale of 0.5 and a center x of 300, the x passed is 300 - 270 = 30.
                transformState.setBounds(scale, deltaAngle,
                        centerXY.getFirst().floatValue()
                                - selectManager.timeLineLayout.getCanvasScale() * (canvasWidth * 0.5F),
                        centerXY.getSecond().floatValue()
                                - selectManager.timeLineLayout.getCanvasScale() * (canvasHeight * 0.5F));
            }
        }
    }

    /**
     * Ends the gesture by calling TouchEditor.beginMove.
     */
    @Override
    public void onTouchUp(float originX, float originY) {
        TouchEditor.INSTANCE.beginMove();
    }
}
