/*
 * Holds a shape's size, offsets, stroke sizes, enabled and pressed flags, and an anti-aliased
 * filled paint with round joins; copy duplicates only the numeric geometry and stroke values.
 */
package drawing.shape;

import android.graphics.Paint;
import android.graphics.PointF;

public class ShapeState {
	public float width;
	public float height;
	public float offsetX;
	public float offsetY;
	public boolean enabled = true;
	public boolean pressed = false;
	public float strokeHeight;
	public float strokeWidth;
	public Paint paint;
	
	public ShapeState() {
		new PointF();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}
	/**
	 * The copy gets a fresh paint with the constructor defaults and enabled true, pressed false,
	 * whatever this state holds.
	 */
	public ShapeState copy() {
		ShapeState state = new ShapeState();
		state.strokeWidth = strokeWidth;
		state.offsetY = offsetY;
		state.offsetX = offsetX;
		state.width = width;
		state.height = height;
		state.strokeHeight = strokeHeight;
		return state;
	}
}
