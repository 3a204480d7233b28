/*
 * Holds a snapshot of a transform: a rectangle, angle, scale and mirror/flip flags. The
 * two-argument constructor leaves scale at Java's default 0 and both flags false.
 */
package app.render.mvp;

import android.graphics.RectF;

import app.common.util.text.StringDecoder;

public class TransformState {
	public  RectF rect;
	public float angle;
	public float scale ;
	public boolean mirror = false;
	public boolean flip = false;

	public TransformState(RectF rect,float angle) {
		this.rect = rect;
		this.angle = angle;
	}

	public TransformState(RectF rect,float angle,float scale,boolean mirror,boolean flip) {
		this.rect = rect;
		this.angle = angle;
		this.scale = scale;
		this.mirror = mirror;
		this.flip = flip;
	}

	@Override
	public String toString() {
		// Joins all five fields with separators obtained from StringDecoder.
		return StringDecoder.decode(new byte[]{}, "")+rect+ StringDecoder.decode(new byte[]{}, "")+ angle +StringDecoder.decode(new byte[]{}, "")+ scale +StringDecoder.decode(new byte[]{}, "")+ mirror +StringDecoder.decode(new byte[]{}, "")+ flip +"";
	}
}
