/*
 * Narrows the inherited gesture view to single-pointer input, with long-press detection and
 * multi-touch both disabled.
 */
package drawing.shape;

import android.content.Context;

import app.core.engine.ui.view.shape.api.ShapeElement;
import app.core.engine.ui.view.shape.gesture.GestureView;

public class GestureOverlayView extends GestureView implements ShapeElement {
	public GestureOverlayView(Context context, GestureView.ActionListener actionListener) {
		super(context, actionListener);
		// Setting the same minimum and maximum pins the accepted pointer count to exactly one.
		config.minPointerCount = 1;
		config.maxPointerCount=1;
		gestureDetector.setIsLongpressEnabled(false);
		multiTouchEnabled=false;
	}
}
