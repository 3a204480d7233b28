/*
 * Pixel sizes for timeline clips. Each one is converted from dp once, using the system display
 * density, when the class is first loaded. Some sizes are built from others, such as the
 * unexpanded overlay height, which is the track height plus two insets.
 */
package app.video.editor.timeline.canvas.transform;

import android.content.res.Resources;

/**
 * 时间轴片段的尺寸，像素。
 */
public final class TimeLineDimens {

    /**
     * Rounds to the nearest pixel, so 1.5 dp at density 2 gives 3 px and 1 dp at density 1.5 gives
     * 2 px.
     */
    private static int dp(float value) {
        return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
    }

    /** 边框线宽 */
    public static final int lineWidth = dp(1.5f);
    /** 边框线离控件边缘的距离 */
    public static final int lineInset = dp(1);
    /** 主轨片段的高度 */
    public static final int groupedHeight = dp(50);
    /** 主轨折叠时片段的宽度 */
    public static final int groupedWidth = dp(50);
    /** 画中画片段的轨道高度 */
    public static final int trackHeight = dp(28);
    /** 选中展开时轨道下方多出的高度 */
    public static final int expandHeight = dp(20);
    /** 画中画片段未展开时的高度 */
    public static final int defaultHeight = trackHeight + 2 * lineInset;
    /** 第一个片段加入时，3 秒对应的时间轴宽度 */
    public static final int baseWidth = dp(120);

    private TimeLineDimens() {
    }
}
