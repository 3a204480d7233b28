// Stands in for the Doodle widget's touch-detector interface (1993hzw "Doodle", JitPack only): the view hands it its touches.
package app.core.engine.ui.view.shape.api;

import android.view.MotionEvent;

public interface ShapeElement {
    boolean onTouchEvent(MotionEvent event);
}
