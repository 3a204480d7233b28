/*
 * Handles a raw MotionEvent and returns whether it consumed the event.
 */
package app.sticker.view;

import android.view.MotionEvent;

/**
 * 触摸事件管理器
 */
public interface TouchHandler {
    boolean onTouchEvent(MotionEvent event);
}
