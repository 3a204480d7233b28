// Stands in for the touch gesture detector of 1993hzw's "Androids" library (JitPack only), which drawing.shape.GestureOverlayView
// extends: one-finger drags become scroll begin / scroll / scroll end for its ActionListener. No pinch zoom here.
package app.core.engine.ui.view.shape.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureView {
    public interface ActionListener {
        void onScrollBegin(MotionEvent e);

        void onScroll(MotionEvent e);

        void onScrollEnd(MotionEvent e);
    }

    public static class Config {
        public int minPointerCount = 1;
        public int maxPointerCount = 2;
    }

    protected final Config config = new Config();
    protected final GestureDetector gestureDetector;
    // two-finger zoom: this stand-in offers none
    protected boolean multiTouchEnabled = true;
    private final ActionListener listener;
    private boolean scrolling;
    private boolean ignoring;

    public GestureView(Context context, ActionListener actionListener) {
        listener = actionListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scrolling) {
                    scrolling = true;
                    listener.onScrollBegin(e1 != null ? e1 : e2);
                }
                listener.onScroll(e2);
                return true;
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int count = event.getPointerCount();
        if (action == MotionEvent.ACTION_DOWN) {
            ignoring = false;
        }
        // more or fewer fingers than the config allows end the gesture until all are lifted
        if (count < config.minPointerCount || count > config.maxPointerCount) {
            ignoring = true;
        }
        if (scrolling && (ignoring || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            scrolling = false;
            listener.onScrollEnd(event);
        }
        return ignoring || gestureDetector.onTouchEvent(event);
    }
}
