/*
 * Draws an editable mask outline (line, parallel lines, circle or rectangle) over the selected
 * timeline item and turns touches into changes of its center, angle and sizes. onTouchUp maps a
 * touch into the shape's rotated frame and picks a TouchMode; later onTransform calls use that
 * mode to move the center or resize a handle, and computeCenter applies rotation and scaling.
 * After each change, syncToEntity converts the pixel geometry into normalized MaskEntity values
 * and offsets the selected mask by them. loadFromEntity does the reverse when onItemSelected
 * switches shape or restores saved state. onDraw reads the same fields to paint the outline,
 * center ring and scope arrows.
 */
package app.facetrack.overlay;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.entity.MVPEntity;
import com.faceunity.arvideo.entity.MaskEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.util.ArrayList;

import app.timeline.view.TimeLineSelectionHelper;
import app.timeline.view.PreviewGeometry;
import app.timeline.effect.TimeLineItemView;
import app.timeline.canvas.TimeLineHitTester;
import app.render.mvp.CanvasRect;
import app.render.mvp.TransformState;
import app.core.engine.project.AppContextHolder;
import app.core.engine.project.TimelineGeometryKt;
import app.net.tools.httpext.livedata.ViewUtils;

// Shape ordinals used below: 1 line, 2 parallel lines, 3 circle, 4 rectangle.
public final class MaskRotateView extends FaceBoxHitTester {
    /**
     * Upper bound for the line offset, circle radius and rectangle half sizes; it starts as a
     * dimension and computeDiagonal replaces it whenever a selection transform exists.
     */
    public float diagonal;
    public boolean enabled = true;
    /**
     * Shape center in canvas pixels; onDraw treats the pair (0, 0) as unset and fills it from the
     * selection or canvas center.
     */
    public float centerX;
    public float centerY;
    /**
     * Touch-up point in the shape's rotated frame; onTransform reads only their signs to learn
     * which side's handle was grabbed.
     */
    public float localX;
    public float localY;
    /**
     * Looser tolerance used by onTouchUp when no handle was hit directly.
     */
    public final float touchRadius;
    public final float handleRadius;
    /**
     * Distance beyond the rectangle's edges at which the side and corner handles sit.
     */
    public final float cornerGap;
    /**
     * syncToEntity maps arrowRadius from this range to a 0..1 scope and loadFromEntity maps it
     * back.
     */
    public final float minArrowRadius;
    public final float maxArrowRadius;
    /**
     * Same 0..1 mapping as the arrow bounds, applied to radianRadius and the entity's radian
     * scope.
     */
    public final float minRadianRadius;
    public final float maxRadianRadius;
    public float arrowRadius;
    public float widthLineOffset;
    public float circleRadius;
    public float rectHalfWidth;
    public float rectHalfHeight;
    public float radianRadius;
    /**
     * Rotation in degrees, applied with Canvas.rotate about the center; computeCenter keeps it
     * within 0..360.
     */
    public float angle;
    /**
     * Extent of the current shape from the center along its local y axis, written by onDraw and
     * used to place the arrows and test touches on them; the single-line shape leaves the previous
     * value in place.
     */
    public float arcOffset;

    /**
     * Selected item's state, refreshed in onDraw and loadFromEntity; null makes computeDiagonal
     * return the cached diagonal.
     */
    public TransformState transform;

    public TouchEditor.MaskShape shape;

    /**
     * When true, the scope arrows are not drawn and onTouchUp never picks Scope; onItemSelected
     * takes it from MaskState.
     */
    public boolean flag;

    /**
     * Field initializers (colors, paints, bitmaps) run before this body. Both handle radii start
     * at their minimum so a fresh view maps to scope 0.
     */
    public MaskRotateView() {
        shape = TouchEditor.MaskShape.None;
        touchMode = TouchMode.None;
        touchRadius = appContext().getResources().getDimensionPixelSize(R.dimen.mj);
        handleRadius = appContext().getResources().getDimensionPixelSize(R.dimen.si);
        cornerGap = appContext().getResources().getDimensionPixelSize(R.dimen.tp);
        diagonal = appContext().getResources().getDimensionPixelSize(R.dimen.abp);
        minArrowRadius = appContext().getResources().getDimensionPixelSize(R.dimen.tp);
        maxArrowRadius = appContext().getResources().getDimensionPixelSize(R.dimen.jj);
        minRadianRadius = appContext().getResources().getDimensionPixelSize(R.dimen.jh);
        maxRadianRadius = appContext().getResources().getDimensionPixelSize(R.dimen.a0s);
        arrowRadius = minArrowRadius;
        widthLineOffset = appContext().getResources().getDimensionPixelSize(R.dimen.zl);
        circleRadius = appContext().getResources().getDimensionPixelSize(R.dimen.kf);
        rectHalfWidth = appContext().getResources().getDimensionPixelSize(R.dimen.a0h);
        rectHalfHeight = appContext().getResources().getDimensionPixelSize(R.dimen.a0h);
        radianRadius = minRadianRadius;
    }

    /**
     * colorActive marks the part being dragged, colorNormal everything else.
     */
    public final int colorNormal = ViewUtils.getColorCompat(appContext(), R.color.ao);
    public final int colorActive = ViewUtils.getColorCompat(appContext(), R.color.gw);

    public TouchMode touchMode;

    public final Paint centerPaint = new Paint() {{
        setAntiAlias(true);
        setStyle(Paint.Style.STROKE);
        setColor(ViewUtils.getColorCompat(appContext(), R.color.ao));
        setStrokeWidth(appContext().getResources().getDimensionPixelSize(R.dimen.sh));
    }};
    /**
     * arrowBitmapActive is derived from this bitmap with colorActive and drawn while touchMode is
     * Scope.
     */
    public final Bitmap arrowBitmap = BitmapFactory.decodeResource(AppContextHolder.applicationContext.getResources(), R.drawable.lq);
    public final Bitmap arrowBitmapActive = ViewUtils.tintBitmap(arrowBitmap, colorActive);
    public final Paint arrowPaint = new Paint() {{
        setAntiAlias(true);
        setStyle(Paint.Style.FILL);
    }};

    public final Paint linePaint = new Paint() {{
        setAntiAlias(true);
        setStyle(Paint.Style.STROKE);
        setColor(ViewUtils.getColorCompat(appContext(), R.color.ao));
        setStrokeWidth(appContext().getResources().getDimensionPixelSize(R.dimen.sh));
    }};
    /**
     * Only its width is used here: half of it is the hit radius of the rectangle's corner handle.
     */
    public final Bitmap rectArcBitmap = BitmapFactory.decodeResource(AppContextHolder.applicationContext.getResources(), R.drawable.lr);
    public final Bitmap rectArcBitmapActive = ViewUtils.tintBitmap(rectArcBitmap, colorActive);

    public final Context appContext() {
        return AppContextHolder.applicationContext;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn while disabled or when the shape has no outline.
        if (!enabled) return;
        if (shape == TouchEditor.MaskShape.None || shape == TouchEditor.MaskShape.All) return;

        // Without a layout whose preview shows a selection there is nothing to anchor the mask to.
        final TimeLineLayout mTrackingFrameLayout = TouchEditor.timeLineLayout;
        if (mTrackingFrameLayout == null) return;
        final TimeLineHitTester glPreviewManager = mTrackingFrameLayout.getGLPreviewManager();
        if (glPreviewManager == null || !glPreviewManager.hasVisibleSelection()) return;

        // Refreshes transform each frame so computeDiagonal and the center fallback follow the
        // current selection.
        final TimeLineLayout currentLayout = TouchEditor.timeLineLayout;
        TimeLineHitTester currentManager;
        transform = currentLayout != null && (currentManager = currentLayout.getGLPreviewManager()) != null
                ? currentManager.getSelectedState()
                : null;

        // Lazy center setup: the first draw after the center was zeroed places it at the
        // selection's center, or at the canvas center when there is no selection.
        if (transform != null && centerX == 0F && centerY == 0F) {
            centerX = transform.rect.centerX();
            centerY = transform.rect.centerY();
        }
        if (centerX == 0F && centerY == 0F) {
            centerX = TimelineGeometryKt.canvasRectF().centerX();
            centerY = TimelineGeometryKt.canvasRectF().centerY();
        }
        // The center ring and outline are highlighted only while the whole shape is being moved.
        centerPaint.setColor(touchMode == TouchMode.Main ? colorActive : colorNormal);
        canvas.drawCircle(centerX, centerY, appContext().getResources().getDimensionPixelSize(R.dimen.kp), centerPaint);
        linePaint.setColor(touchMode == TouchMode.Main ? colorActive : colorNormal);
        // Every rotated case uses save, rotate about the center, then translate, so drawing
        // happens in a frame where the center is the origin and the shape's axis is horizontal;
        // restore keeps the rotation from leaking into later draws.
        switch (shape.ordinal()) {
            case 1 -> {
                MaskRotateViewClosure linePass = new MaskRotateViewClosure(0, this, canvas);
                canvas.save();
                canvas.rotate(angle, centerX, centerY);
                canvas.translate(centerX, centerY);
                linePass.invoke();
                canvas.restore();
            }
            case 2 -> {
                final float y = widthLineOffset;
                arcOffset = y;
                canvas.save();
                canvas.rotate(angle, centerX, centerY);
                canvas.translate(centerX, centerY);
                canvas.drawLine(-1000F, y, 1000F, y, linePaint);
                canvas.drawLine(-1000F, -y, 1000F, -y, linePaint);
                canvas.restore();
            }
            case 3 -> {
                // A circle looks the same at any angle, so it is drawn without rotation.
                arcOffset = circleRadius;
                canvas.drawCircle(centerX, centerY, circleRadius, linePaint);
            }
            case 4 -> {
                // Arrows sit above and below the rectangle, so the vertical half size sets their
                // offset.
                arcOffset = rectHalfHeight;
                // The rectangle is drawn in three passes with indices 1 to 3, each inside its own
                // rotated, translated frame.
                MaskRotateViewClosure firstPass = new MaskRotateViewClosure(1, this, canvas);
                canvas.save();
                canvas.rotate(angle, centerX, centerY);
                canvas.translate(centerX, centerY);
                firstPass.invoke();
                canvas.restore();
                MaskRotateViewClosure secondPass = new MaskRotateViewClosure(2, this, canvas);
                canvas.save();
                canvas.rotate(angle, centerX, centerY);
                canvas.translate(centerX, centerY);
                secondPass.invoke();
                canvas.restore();
                MaskRotateViewClosure thirdPass = new MaskRotateViewClosure(3, this, canvas);
                canvas.save();
                canvas.rotate(angle, centerX, centerY);
                canvas.translate(centerX, centerY);
                thirdPass.invoke();
                canvas.restore();
            }
            default -> {}
        }
        // Two copies of the scope arrow, the second turned 180 degrees so it points out of the
        // opposite side.
        if (!flag) {
            var drawBitmap = arrowBitmap;
            if (touchMode == TouchMode.Scope) {
                drawBitmap = arrowBitmapActive;
                arrowPaint.setColor(colorActive);
            } else {
                arrowPaint.setColor(colorNormal);
            }
            canvas.save();
            canvas.rotate(angle, centerX, centerY);
            canvas.translate(centerX, centerY);
            // The bitmap's bottom edge sits arrowRadius + arcOffset above the center: with
            // arrowRadius 20, arcOffset 50 and height 30 it spans local y -100 to -70.
            canvas.drawBitmap(drawBitmap, -drawBitmap.getWidth() / 2f, -(arrowRadius + arcOffset + drawBitmap.getHeight()), arrowPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(angle + 180, centerX, centerY);
            canvas.translate(centerX, centerY);
            canvas.drawBitmap(drawBitmap, -drawBitmap.getWidth() / 2f, -(arrowRadius + arcOffset + drawBitmap.getHeight()), arrowPaint);
            canvas.restore();
        }
    }

    /**
     * The move is taken only when the new center stays inside both the face box and the canvas;
     * otherwise it is dropped whole, not clamped.
     */
    public final void moveCenter(float transX, float transY) {
        var newCenterX = centerX + transX;
        var newCenterY = centerY + transY;
        if (isInsideFaceBox(newCenterX, newCenterY) && isInCanvas(newCenterX, newCenterY)) {
            centerX = newCenterX;
            centerY = newCenterY;
        }
    }

    /**
     * Out-of-range values are ignored and the old radius kept; the other setters below follow the
     * same rule against their own bounds.
     */
    public final void setArrowRadius(float radius) {
        if (radius < minArrowRadius) return;
        if (radius > maxArrowRadius) return;
        arrowRadius = radius;
    }

    /**
     * Allowed range is 0 up to computeDiagonal, which also refreshes the cached diagonal.
     */
    public final void setWidthLineOffset(float offset) {
        if (offset < 0) return;
        if (offset > computeDiagonal()) return;
        widthLineOffset = offset;
    }

    public final void setCircleRadius(float radius) {
        if (radius < 0) return;
        if (radius > computeDiagonal()) return;
        circleRadius = radius;
    }

    public final void setRectHalfWidth(float halfWidth) {
        if (halfWidth < 0) return;
        if (halfWidth > computeDiagonal()) return;
        rectHalfWidth = halfWidth;
    }

    public final void setRectHalfHeight(float halfHeight) {
        if (halfHeight < 0) return;
        if (halfHeight > computeDiagonal()) return;
        rectHalfHeight = halfHeight;
    }

    public final void setRadianRadius(float radius) {
        if (radius < minRadianRadius) return;
        if (radius > maxRadianRadius) return;
        radianRadius = radius;
    }

    public final float computeDiagonal() {
        var trans = transform;
        if (trans == null) {
            return diagonal;
        } else {
            // Hypotenuse of the selection rect, e.g. 300 x 400 gives 500, so no size can exceed
            // the selection's diagonal.
            diagonal = (float) Math.sqrt(Math.pow(trans.rect.height(), 2.0) + Math.pow(trans.rect.width(), 2.0));
            return diagonal;
        }
    }

    @Override
    public void onStart() {
        touchMode = TouchMode.None;
        TouchEditor.INSTANCE.commitMove("蒙版");
    }

    @Override
    public void onTouchDown(float x, float y) {
        // Flips enabled; onDraw, computeCenter and onTransform return early while it is false, and
        // onItemSelected sets it back to true.
        enabled = !enabled;
    }

    @Override
    public void onTouchUp(float x, float y) {
        // Working in the shape's rotated frame lets every hit test below compare against
        // axis-aligned offsets.
        var point = toRotatedLocal(x, y);
        var localX = point.getFirst().floatValue();
        var localY = point.getSecond().floatValue();
        var touchTouchMode = TouchMode.Main;
        // Distance to the arrow base at local (0, +/-(arrowRadius + arcOffset)); using abs(localY)
        // covers both arrows at once.
        var touchDistance = Math.sqrt(Math.pow(Math.abs(localY) - arrowRadius - arcOffset, 2.0) + Math.pow(localX, 2.0));
        // A direct hit on an arrow wins over any shape handle.
        if (!flag && touchDistance <= arrowBitmap.getWidth() / 2) {
            touchTouchMode = TouchMode.Scope;
        } else {
            // true once the shape itself decided the touch mode
            boolean resolved = false;
            // For shapes 1 to 3, resolved only keeps the default Main mode; the rectangle may also
            // pick WidthLine or Radian.
            switch (shape.ordinal()) {
                case 1 -> resolved = Math.abs(localY) < handleRadius;
                case 2 -> resolved = Math.abs(localY) < handleRadius + widthLineOffset;
                case 3 -> resolved = Math.sqrt(Math.pow(localY, 2.0) + Math.pow(localX, 2.0)) < handleRadius + circleRadius;
                case 4 -> {
                    // A touch within handleRadius of the rectangle, inside or around it, grabs the
                    // whole shape.
                    if (Math.abs(localX) < handleRadius + rectHalfWidth && Math.abs(localY) < handleRadius + rectHalfHeight) {
                        resolved = true;
                    } else {
                        // Distance to the side handle at (+/-(rectHalfWidth + cornerGap), 0);
                        // abs(localX) covers both sides.
                        var distanceWidthLine = Math.sqrt(Math.pow(localY, 2.0) + Math.pow(Math.abs(localX) - rectHalfWidth - cornerGap, 2.0));
                        if (distanceWidthLine < cornerGap + appContext().getResources().getDimensionPixelSize(R.dimen.n4)) {
                            touchTouchMode = TouchMode.WidthLine;
                            resolved = true;
                        } else {
                            // Distance to the corner handle at (-(rectHalfWidth + cornerGap),
                            // rectHalfHeight + cornerGap), the lower-left corner in the local
                            // frame.
                            var distanceRadian = Math.sqrt(Math.pow(localY - rectHalfHeight - cornerGap, 2.0) + Math.pow(rectHalfWidth + cornerGap + localX, 2.0));
                            if (distanceRadian < rectArcBitmap.getWidth() / 2) {
                                touchTouchMode = TouchMode.Radian;
                                resolved = true;
                            } else {
                                // With arrows hidden the scope distance is pushed out of reach so
                                // it cannot be the nearest handle.
                                if (flag) {
                                    touchDistance = 100000.0;
                                }
                                // No handle was hit directly, so the nearest of the three wins if
                                // it lies within touchRadius; on a tie Scope is checked first,
                                // then WidthLine.
                                var minDistance = Math.min(Math.min(touchDistance, distanceWidthLine), distanceRadian);
                                if (minDistance < touchRadius) {
                                    if (minDistance == touchDistance) {
                                        touchTouchMode = TouchMode.Scope;
                                        resolved = true;
                                    } else if (minDistance == distanceWidthLine) {
                                        touchTouchMode = TouchMode.WidthLine;
                                        resolved = true;
                                    } else if (minDistance == distanceRadian) {
                                        touchTouchMode = TouchMode.Radian;
                                        resolved = true;
                                    }
                                }
                            }
                        }
                    }
                }
                default -> {}
            }
            // Fallback for shapes 1 to 3: a near miss on an arrow still selects Scope when the
            // shape itself was not hit.
            if (!resolved && !flag && touchDistance < touchRadius) {
                touchTouchMode = TouchMode.Scope;
            }
        }
        // If nothing matched, the mode stays Main, so a touch anywhere moves the whole mask.
        touchMode = touchTouchMode;
        this.localX = localX;
        this.localY = localY;
        final TouchEditor companion = TouchEditor.INSTANCE;
        // Redraws with the new highlight and opens a move that onStart later commits.
        companion.refresh();
        companion.beginMove();
    }

    public final Pair<Float, Float> toRotatedLocal(float touchX, float touchY) {
        var localDistance = (float) Math.sqrt(Math.pow((touchY - centerY), 2.0) + Math.pow((touchX - centerX), 2.0));
        // Subtracts the shape's angle from the touch's polar angle, rotating the offset into the
        // shape frame. Example: center (100, 100), angle 90, touch (100, 150) gives distance 50,
        // polar angle 90, local angle 0, so the result is (50, 0).
        var localAngle = Math.toRadians(Math.atan2((touchY - centerY), (touchX - centerX)) * 180 / Math.PI - angle);
        var local = new Pair<Float, Float>((float) Math.cos(localAngle) * localDistance, (float) Math.sin(localAngle) * localDistance);
        return local;
    }

    /**
     * An absolute value is added to the base; otherwise ratio moves the base by twice its value,
     * e.g. base 10 with ratio 1.5 gives 13, with ratio 0.5 gives 9, and ratio exactly 1 leaves 10.
     */
    public final float resolveValue(float baseValue, float ratio, Float absoluteValue) {
        if (absoluteValue != null) {
            return absoluteValue + baseValue;
        }
        var changed = baseValue;
        if (ratio > 1F) {
            changed += ratio * 2;
        } else if (ratio < 1F) {
            changed -= ratio * 2;
        }
        return changed;
    }

    @Override
    public void computeCenter(float ratio, float angleDiff, float absoluteValue, Pair<Float, Float> centerXY) {
        // The mode is set to Main before the face-box check, so a rejected gesture still
        // highlights the shape.
        if (!enabled) return;
        touchMode = TouchMode.Main;
        if (!isInsideFaceBox(centerX, centerY)) return;

        // Adding 360 before % maps small negatives into range: angle 10 with angleDiff 30 gives
        // -20, then 340. The float remainder keeps the dividend's sign, so a result below -360
        // would stay negative.
        angle -= angleDiff;
        angle = (angle + 360) % 360;

        switch (shape.ordinal()) {
            case 2 -> setWidthLineOffset(resolveValue(widthLineOffset, ratio, absoluteValue));
            case 3 -> setCircleRadius(resolveValue(circleRadius, ratio, absoluteValue));
            case 4 -> {
                // The height is scaled by the width's ratio so the rectangle keeps its aspect:
                // width 50 to 60 is ratio 1.2, so height 40 becomes 48. The ratio comes from the
                // proposed width, so the height scales even if setRectHalfWidth rejects the width.
                var newRectHalfWidth = resolveValue(rectHalfWidth, ratio, absoluteValue);
                var realRatio = newRectHalfWidth / rectHalfWidth;
                setRectHalfWidth(newRectHalfWidth);
                setRectHalfHeight(rectHalfHeight * realRatio);
            }
            default -> {}
        }
        syncToEntity(true);
    }

    @Override
    public void onTransform(float transX, float transY, float rotateX, float rotateY, float transScale, float rotationDegrees) {
        if (!enabled) return;
        // Ordinals follow TouchMode: Main and None move the center, Scope resizes the arrows,
        // WidthLine the rectangle width, Radian the corner radius.
        switch (touchMode.ordinal()) {
            case 0 -> moveCenter(transX, transY);
            case 1 -> {
                // Adding the center before the conversion makes toRotatedLocal rotate only the
                // drag delta into the shape frame.
                var localPoint = toRotatedLocal(transX + centerX, transY + centerY);
                var localY = localPoint.getSecond().floatValue();
                // Dragging away from the center grows the radius on either arrow: for an arrow
                // grabbed at negative localY, a local drag of -5 adds 5.
                setArrowRadius(this.localY > 0 ? (arrowRadius + localY) : (arrowRadius - localY));
            }
            case 2 -> {
                var localPoint = toRotatedLocal(transX + centerX, transY + centerY);
                var localX = localPoint.getFirst().floatValue();
                // As for the arrows, the sign of the touch-up x decides which side's drag
                // direction widens the rectangle.
                setRectHalfWidth(this.localX > 0 ? (rectHalfWidth + localX) : (rectHalfWidth - localX));
            }
            case 3 -> {
                var localPoint = toRotatedLocal(transX + centerX, transY + centerY);
                var localX = localPoint.getFirst().floatValue();
                var localY = localPoint.getSecond().floatValue();
                var distance = (float) Math.sqrt(Math.pow(localY, 2.0) + Math.pow(localX, 2.0));
                // cos(135 - theta) * distance projects the drag onto the 135 degree direction,
                // toward the lower-left corner handle; a drag of (-3, 3) adds about 4.24, a
                // perpendicular drag adds nothing.
                var l = Math.toRadians(135F - Math.atan2(localY, localX) * 180 / Math.PI);
                setRadianRadius(radianRadius + (float) Math.cos(l) * distance);
            }
            default -> moveCenter(transX, transY);
        }
        syncToEntity(true);
    }

    @Override
    public void onCancel() {}

    /**
     * A false argument skips all work; otherwise a new entity is filled from the current pixel
     * geometry.
     */
    public final void syncToEntity(boolean sync) {
        if (!sync) return;
        var entity = MaskEntity.createEmptyMaskEntity();
        // The center is stored in normalized canvas coordinates so it does not depend on the
        // view's pixel size.
        Pair<Float, Float> canvasToNormalized = TimelineGeometryKt.canvasToNormalized(centerX, centerY);
        var normalizedCenterX = canvasToNormalized.getFirst().floatValue();
        var normalizedCenterY = canvasToNormalized.getSecond().floatValue();
        entity.setMode(shape.getCode());
        entity.setAngle(angle);
        entity.setCenterX(normalizedCenterX);
        entity.setCenterY(normalizedCenterY);
        // Maps arrowRadius linearly to 0..1: with min 10 and max 50, a radius of 30 stores 0.5.
        entity.setScope((arrowRadius - minArrowRadius) / (maxArrowRadius - minArrowRadius));
        // -1 marks a shape without this value; the selected calc entity's value is copied in for
        // it further down.
        var shapeValue = -1F;
        switch (shape.ordinal()) {
            case 2 -> shapeValue = TimelineGeometryKt.divideByCanvasWidth(widthLineOffset);
            case 3 -> shapeValue = TimelineGeometryKt.divideByCanvasWidth(circleRadius);
            case 4 -> shapeValue = TimelineGeometryKt.divideByCanvasWidth(rectHalfWidth);
            default -> {}
        }
        entity.setValue1(shapeValue);
        // Only the rectangle has a second size, its half height.
        entity.setValue2(shape.ordinal() != 4 ? -1F : TimelineGeometryKt.divideByCanvasWidth(rectHalfHeight));
        entity.setRadianScope((radianRadius - minRadianRadius) / (maxRadianRadius - minRadianRadius));
        var syncEntity = entity;

        // The remaining steps apply only when a calc mask is selected; otherwise the built entity
        // is discarded.
        final TimeLineSelectionHelper selectionHelper = PreviewGeometry.INSTANCE;
        final MaskEntity calcMaskEntity = selectionHelper.getSelectedCalcMaskEntity();

        if (calcMaskEntity != null) {
            final TimeLineLayout timeLineLayout = selectionHelper.timeLineLayout;
            MVPEntity mvpEntity = null;
            final TimeLineItemView selectedView = timeLineLayout.getSelectedView();
            if (selectedView != null) {
                mvpEntity = selectionHelper.mvpEntityOfView(selectedView);
            }
            // Scale and angle fall back to 1 and 0 when the selected item has no MVP entity.
            final float scale = mvpEntity != null ? mvpEntity.getScale() : 1.0F;
            // the center's move turned back by the clip's angle, which applyMvpToMask turns it by
            final Pair<Float, Float> size = TimelineGeometryKt.canvasSize();
            final Pair<Float, Float> center = TimelineGeometryKt.rotatePoint(
                    new Pair<>(syncEntity.getCenterX() * size.getFirst(), syncEntity.getCenterY() * size.getSecond()),
                    new Pair<>(calcMaskEntity.getCenterX() * size.getFirst(), calcMaskEntity.getCenterY() * size.getSecond()),
                    mvpEntity != null ? mvpEntity.getAngle() : 0F);
            // The rotated center is converted from canvas pixels back to normalized coordinates.
            syncEntity.setCenterX(center.getFirst() / size.getFirst());
            syncEntity.setCenterY(center.getSecond() / size.getSecond());
            // Reverse and unused values come from the calc entity so offsetEntity sees no change
            // in them.
            syncEntity.setReverse(calcMaskEntity.isReverse());
            if (syncEntity.getValue1() == -1F) {
                syncEntity.setValue1(calcMaskEntity.getValue1());
            }
            if (syncEntity.getValue2() == -1F) {
                syncEntity.setValue2(calcMaskEntity.getValue2());
            }
            final MaskEntity mask = selectionHelper.getSelectedMaskEntity();
            if (mask != null) {
                // The selected mask is shifted by the difference between the calc entity and the
                // new values, adjusted by the clip's scale.
                mask.offsetEntity(calcMaskEntity, syncEntity, scale);
            }
        }
    }

    public final void loadFromEntity(MaskEntity entity) {
        TimeLineLayout trackingLayout = TouchEditor.timeLineLayout;
        TimeLineHitTester glPreviewManager;
        // Refreshed before any setter runs, so the diagonal bounds match the current selection.
        transform = trackingLayout != null && (glPreviewManager = trackingLayout.getGLPreviewManager()) != null
                ? glPreviewManager.getSelectedState()
                : null;
        centerX = transform != null
                ? transform.rect.centerX()
                : TimelineGeometryKt.canvasRectF().centerX();
        RectF centerRect = transform != null
                ? transform.rect
                : TimelineGeometryKt.canvasRectF();
        centerY = centerRect.centerY();
        // Every field is reset to its default first, so a null entity leaves the mask centered,
        // unrotated and at default sizes.
        angle = 0F;
        setArrowRadius(minArrowRadius);
        setWidthLineOffset(appContext().getResources().getDimensionPixelSize(R.dimen.zl));
        setCircleRadius(appContext().getResources().getDimensionPixelSize(R.dimen.kf));
        setRectHalfWidth(appContext().getResources().getDimensionPixelSize(R.dimen.a0h));
        setRectHalfHeight(appContext().getResources().getDimensionPixelSize(R.dimen.a0h));
        setRadianRadius(minRadianRadius);
        if (entity == null) {
            return;
        }
        // The first shape whose code equals the entity's mode is taken; if none matches, get(0)
        // throws IndexOutOfBoundsException, so the mode must be a known code.
        ArrayList<TouchEditor.MaskShape> matches = new ArrayList<>();
        for (TouchEditor.MaskShape candidate : TouchEditor.MaskShape.values()) {
            if (entity.getMode() == candidate.getCode()) {
                matches.add(candidate);
            }
        }
        shape = matches.get(0);
        angle = entity.getAngle();
        // A zero in either coordinate counts as no stored center and falls back to the selection
        // or canvas center.
        if (entity.getCenterX() != 0F && entity.getCenterY() != 0F) {
            final float normalizedX = entity.getCenterX();
            final float normalizedY = entity.getCenterY();
            final CanvasRect canvasRect = TimelineGeometryKt.timeLineLayout.getCanvasRect();
            centerX = normalizedX * canvasRect.width + canvasRect.left;
            // Normalized y counts from the bottom: with top 100 and height 800, y 0.25 gives 800 -
            // 200 + 100 = 700.
            centerY = canvasRect.height - normalizedY * canvasRect.height + canvasRect.top;
        } else {
            TimeLineLayout currentLayout = TouchEditor.timeLineLayout;
            TimeLineHitTester currentManager;
            transform = currentLayout != null && (currentManager = currentLayout.getGLPreviewManager()) != null
                    ? currentManager.getSelectedState()
                    : null;
            centerX = transform != null
                    ? transform.rect.centerX()
                    : TimelineGeometryKt.canvasRectF().centerX();
            RectF currentRect = transform != null
                    ? transform.rect
                    : TimelineGeometryKt.canvasRectF();
            centerY = currentRect.centerY();
        }
        // Inverse of the scope mapping in syncToEntity: scope 0.5 with min 10 and max 50 gives 30.
        setArrowRadius((maxArrowRadius - minArrowRadius) * entity.getScope() + minArrowRadius);
        switch (shape.ordinal()) {
            case 2 -> {
                final float value1 = entity.getValue1();
                entity.getAngle();
                final CanvasRect canvasRect = TimelineGeometryKt.timeLineLayout.getCanvasRect();
                // value1 is multiplied by the canvas height for the line offset and circle radius.
                setWidthLineOffset((float) canvasRect.height * value1);
            }
            case 3 -> {
                final float value1 = entity.getValue1();
                entity.getAngle();
                final CanvasRect canvasRect = TimelineGeometryKt.timeLineLayout.getCanvasRect();
                setCircleRadius((float) canvasRect.height * value1);
            }
            case 4 -> {
                final float value1 = entity.getValue1();
                entity.getAngle();
                // Rectangle halves are restored with scaleByCanvasWidth.
                setRectHalfWidth(TimelineGeometryKt.scaleByCanvasWidth(value1));
                final float value2 = entity.getValue2();
                entity.getAngle();
                setRectHalfHeight(TimelineGeometryKt.scaleByCanvasWidth(value2));
            }
            default -> {}
        }
        setRadianRadius((maxRadianRadius - minRadianRadius) * entity.getRadianScope() + minRadianRadius);
    }

    @Override
    public void onItemSelected(int id, TouchEditor.Operation data) {
        // Tracks whether the selection change must be written back to the mask.
        boolean syncEntity = false;
        flag = false;
        ArrayList<TouchEditor.MaskShape> matches = new ArrayList<>();
        for (TouchEditor.MaskShape candidate : TouchEditor.MaskShape.values()) {
            if (candidate.getCode() == id) {
                matches.add(candidate);
            }
        }
        // An id matching no shape leaves shape None, which onDraw does not draw.
        TouchEditor.MaskShape found = CollectionsKt.getOrNull(matches, 0);
        shape = found == null ? TouchEditor.MaskShape.None : found;
        if (data != null) {
            // Saved state supplies flag and entity; the entity's mode overrides the shape chosen
            // from id, and syncing happens only when there is no entity to restore.
            if (data instanceof MaskState) {
                MaskState state = (MaskState) data;
                flag = state.flag;
                loadFromEntity(state.entity);
                if (state.entity == null) {
                    syncEntity = true;
                }
            } else {
                // Other operation data keeps the current geometry but still syncs it under the new
                // shape.
                syncEntity = true;
            }
        } else {
            MaskEntity selected = PreviewGeometry.INSTANCE.getSelectedCalcMaskEntity();
            if (selected != null) {
                // Writing id into the selected entity first keeps loadFromEntity from switching
                // back to the entity's old shape.
                selected.setMode(id);
            }
            loadFromEntity(selected);
            syncEntity = true;
        }
        TouchEditor.INSTANCE.refresh();
        // Selecting a shape always re-enables the view, undoing any toggle from onTouchDown.
        enabled = true;
        syncToEntity(syncEntity);
    }

    /**
     * onTransform switches on these ordinals, Main 0 to Radian 3; None falls into its default
     * branch.
     */
    public enum TouchMode {
        Main, Scope, WidthLine, Radian, None
    }
}
