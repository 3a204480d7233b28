/*
 * Snaps a moving position onto a target within a threshold, vibrating on entry and holding there
 * until the absorbed offset reaches a limit.
 */
package app.core.engine.project;

import android.content.Context;

import app.net.tools.httpext.livedata.ViewUtils;

public class SmoothingFilter {
  public final float threshold, limit;
  /**
   * Float.MAX_VALUE means no snapping until the position has first been farther than threshold
   * from the target.
   */
  public float accumulated = Float.MAX_VALUE;
  public Context context;

  public SmoothingFilter(Context context, float threshold, float limit) {
    this.context = context;
    this.threshold = threshold;
    this.limit = limit;
  }

  // 在阈值内吸附到目标位置，直到累计偏移达到上限
  public float smooth(float offset, float position, float target) {
    float next = offset + position;
    float current = target;
    boolean haptic = false;
    if (Math.abs(current - position) > threshold) {
      accumulated = 0;
      haptic = true;
    }
    // With threshold 10, limit 30, target 100, position 80 and offset 15: the counter resets, next
    // is 95, it vibrates and returns 20, landing on 100.
    if (Math.abs(current - next) < threshold && Math.abs(accumulated) < limit) {
      if (haptic) {
        ViewUtils.vibrate2(context);
      }
      accumulated += offset;
    } else {
      current = next;
    }
    return current - position;
  }
}
