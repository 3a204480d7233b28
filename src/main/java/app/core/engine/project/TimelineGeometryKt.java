/*
 * Geometry helpers built on the static timeLineLayout, which must be assigned before any method
 * that reads the canvas is called. They map view points into normalized canvas coordinates and
 * rotate points about a center or pull them toward it. They also rebuild a mask from an MVP
 * entity's translation, scale and rotation. canvasSize supplies the pixel width and height that
 * the other methods use.
 */
package app.core.engine.project;

import android.graphics.RectF;

import com.faceunity.arvideo.entity.MVPEntity;
import com.faceunity.arvideo.entity.MaskEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import app.render.mvp.CanvasRect;
import kotlin.Pair;

public final class TimelineGeometryKt {

	public static TimeLineLayout timeLineLayout;

	/**
	 * The multiplier is the second value of canvasSize, the canvas height; the width is read and
	 * discarded.
	 */
	public static final float scaleByCanvasWidth(float value) {
		Pair<Float, Float> canvasSize = canvasSize();
		canvasSize.getFirst().floatValue();
		return canvasSize.getSecond().floatValue() * value;
	}

	public static final float divideByCanvasWidth(float value) {
		Pair<Float, Float> canvasSize = canvasSize();
		canvasSize.getFirst().floatValue();
		// Divides by the canvas height; a zero height yields Infinity or NaN.
		return value / canvasSize.getSecond().floatValue();
	}

	/**
	 * Rotates inputXY around centerXY by angleDeg degrees in the negative direction.
	 */
	public static final Pair<Float, Float> rotatePoint(
		Pair<Float, Float> inputXY,
		Pair<Float, Float> centerXY,
		float angleDeg) {
		Float fromCenterX = inputXY.getFirst().floatValue() - centerXY.getFirst().floatValue();
		Float fromCenterY = inputXY.getSecond().floatValue() - centerXY.getSecond().floatValue();
		double length = Math.sqrt((fromCenterX.floatValue() * fromCenterX.floatValue())
			+ (fromCenterY.floatValue() * fromCenterY.floatValue()));
		double angleLength = Math.toDegrees(Math.atan2(fromCenterY.floatValue(),
			fromCenterX.floatValue()));
		// The offset is turned into polar form and angleDeg is subtracted. Input (1, 0) about (0,
		// 0) with 90 degrees comes out at about (0, -1).
		double rotatedRadians = Math.toRadians(angleLength - angleDeg);
		return new Pair<>(
			Float.valueOf(centerXY.getFirst().floatValue() + (float) (Math.cos(rotatedRadians) * length)),
			Float.valueOf(centerXY.getSecond().floatValue() + (float) (length * Math.sin(rotatedRadians))));
	}
	/**
	 * The mode, reverse flag and scope fields are copied unchanged. The center, angle and two
	 * values are then rebuilt from originEntity and the MVP transform.
	 */
	public static final void applyMvpToMask(MaskEntity retEntity,
											MaskEntity originEntity,
											MVPEntity mvpEntity) {
		retEntity.setMode(originEntity.getMode());
		retEntity.setReverse(originEntity.isReverse());
		retEntity.setScope(originEntity.getScope());
		retEntity.setRadianScope(originEntity.getRadianScope());
		Pair<Float, Float> canvasSize = canvasSize();
		float width = canvasSize.getFirst().floatValue();
		float height = canvasSize.getSecond().floatValue();
		float mvpInitAxisX = mvpEntity.getTranslationX();
		TimeLineLayout timeLineLayout2 = timeLineLayout;
		// The pixel translation becomes a fraction of the project canvas size, while width and
		// height below come from the view's canvas rect.
		Float posOffX = Float.valueOf(mvpInitAxisX / timeLineLayout2.getProjectEntity().canvasWidth());
		float mvpInitAxisY = -mvpEntity.getTranslationY();
		timeLineLayout2 = timeLineLayout;
		Float posOffY = Float.valueOf(mvpInitAxisY /
			timeLineLayout2.getProjectEntity().canvasHeight());
		// Offset of the mask center from the canvas middle in view pixels; centerX 0.75 with width
		// 1000 gives 250.
		Float maskCenterOffXRad = (Float.valueOf(originEntity.getCenterX()) - 0.5f) * width;
		Float maskCenterOffYRad = (Float.valueOf(originEntity.getCenterY()) - 0.5f) * height;
		Float fromCenterX = maskCenterOffXRad * mvpEntity.getScale();
		Float fromCenterY = maskCenterOffYRad * mvpEntity.getScale();
		float squaredLength = (fromCenterX.floatValue() * fromCenterX.floatValue()) +
			(fromCenterY.floatValue() * fromCenterY.floatValue());
		// angle holds the distance from the middle, not an angle; the next lines rotate that
		// offset by adding the MVP angle.
		double angle = Math.sqrt(squaredLength);
		double angle0 = Math.toDegrees(Math.atan2(fromCenterY.floatValue(),
			fromCenterX.floatValue()));
		double nA = Math.toRadians(angle0 + mvpEntity.getAngle());
		Float moveOffX = Float.valueOf((float) (angle * Math.cos(nA)));
		Float moveOffY = Float.valueOf((float) (angle * Math.sin(nA)));
		// Converts back to fractions and re-centers. With offset 250, scale 2, angle 0,
		// translationX 100, and both widths 1000, this gives 500 / 1000 + 0.1 + 0.5 = 1.1.
		moveOffX = moveOffX / width + (posOffX.floatValue() +0.5f);
		moveOffY = moveOffY / height + (posOffY.floatValue() +0.5f);
		retEntity.setCenterX(moveOffX.floatValue());
		retEntity.setCenterY(moveOffY.floatValue());

		// Adding 360 before % keeps the result non-negative while the difference stays above -360;
		// origin 30 and MVP 90 give 300.
		retEntity.setAngle((originEntity.getAngle() - mvpEntity.getAngle() + 360) % 360);
		// Both mask values grow with the MVP scale, like the center offset above.
		retEntity.setValue1(originEntity.getValue1() * mvpEntity.getScale());
		retEntity.setValue2(originEntity.getValue2() * mvpEntity.getScale());
	}

	/**
	 * Moves inputXY along the line to centerXY, scaling its offset by length / (length + distance).
	 */
	public static final Pair<Float, Float> moveTowardsPoint(
		Pair<Float, Float> inputXY,
		Pair<Float, Float> centerXY,
		float distance) {
		Float fromCenterX = inputXY.getFirst().floatValue() - centerXY.getFirst().floatValue();
		Float fromCenterY = inputXY.getSecond().floatValue() - centerXY.getSecond().floatValue();
		double length = Math.sqrt((fromCenterX.floatValue() * fromCenterX.floatValue())
			+ (fromCenterY.floatValue() * fromCenterY.floatValue()));
		// Length 10 and distance 5 give a ratio of 2/3, so the point ends 6.67 from the center. A
		// negative distance pushes the point outward, and length + distance = 0 divides by zero.
		double ratio = length / (length + distance);
		return new Pair<>(Float.valueOf(centerXY.getFirst().floatValue()
			+ (float) (fromCenterX * ratio)), Float.valueOf(centerXY.getSecond().floatValue()
			+ (float) (fromCenterY * ratio)));
	}

	/**
	 * Maps a view point into the canvas rect as fractions of its size, with y counted from the bottom.
	 */
	public static final Pair<Float, Float> canvasToNormalized(float x, float y) {
		TimeLineLayout timeLineLayout2 = timeLineLayout;
		CanvasRect canvasRect = timeLineLayout2.getCanvasRect();
		float minX = x - canvasRect.x;
		float minY = y - canvasRect.y;
		// Flips y so it counts up from the canvas bottom: rect y 100, height 400 and y 150 give 50
		// and then 350, so the result is 0.875.
		float topY = canvasRect.height - minY;
		return new Pair<>(minX / canvasRect.width, topY / canvasRect.height);
	}

	public static final RectF canvasRectF() {
		RectF canvasRectF = new RectF();
		TimeLineLayout timeLineLayout2 = timeLineLayout;
		timeLineLayout2.getCanvasScale();
		timeLineLayout2 = timeLineLayout;
		CanvasRect pxRect = timeLineLayout2.getCanvasRect();
		// The top argument gets the larger y value, y + height, and bottom gets y, so this RectF
		// reports a negative height().
		canvasRectF.set(pxRect.x, pxRect.height + pxRect.y,
			pxRect.x + pxRect.width, pxRect.y);
		return canvasRectF;
	}

	public static final Pair<Float, Float> canvasSize() {
		TimeLineLayout timeLineLayout2 = timeLineLayout;
		CanvasRect pxRect = timeLineLayout2.getCanvasRect();
		// First is the width and second is the height, in the view pixels of the layout's canvas
		// rect.
		return new Pair<>((float) pxRect.width,
			(float) pxRect.height);
	}
}
