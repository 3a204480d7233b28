/*
 * Fixed pixel sizes for the timeline thumbnail, computed once when the class loads.
 */
package app.core.editor.timeline.effect.render;

import android.content.res.Resources;
import android.graphics.Rect;

/**
 * 片段指示图（TimeLineThumbnailView）的绘制尺寸，像素；与 TimeLineLayout 给指示图的大小相同。
 */
public final class RenderConstants {

    /**
     * Uses the system display density, so no Context is needed. At density 3, dp(20) rounds to 60
     * px.
     */
    private static int dp(float value) {
        return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
    }

    /** 指示图的宽 */
    public static final int canvasWidth = dp(20);
    /** 指示图的高 */
    public static final int canvasHeight = dp(20);
    /** 整幅指示图 */
    public static final Rect fullRect = new Rect(0, 0, canvasWidth, canvasHeight);

    private RenderConstants() {
    }
}
