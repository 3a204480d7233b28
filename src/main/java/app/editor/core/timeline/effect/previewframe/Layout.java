/*
 * Pixel sizes for the clip overlay, each converted once from dp when the class loads, using the
 * system display density; later density changes are not picked up.
 */
package app.editor.core.timeline.effect.previewframe;

import android.content.res.Resources;

/**
 * 选中片段裁剪浮层的尺寸，像素。
 */
public final class Layout {

    /**
     * Rounds to the nearest pixel: at density 2.75, dp(2) is 5.5 and rounds to 6, and dp(9) is
     * 24.75 and rounds to 25.
     */
    private static int dp(float value) {
        return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
    }

    /** 上下边框线宽 */
    public static final int lineWidth = dp(2);
    /** 音频波形线宽 */
    public static final int textStrokeWidth = dp(1);
    /** 时长、倍速文字大小 */
    public static final int textSize = dp(10);
    /** 名称文字大小 */
    public static final int smallTextSize = dp(9);
    /** 左右裁剪把手的宽度 */
    public static final int edgeMargin = dp(16);
    /** 波形相邻两条竖线的间隔 */
    public static final int sampleCount = dp(3);
    /** 文字内边距 */
    public static final int padding = dp(2);
    /** 上下边框线离控件边缘的距离 */
    public static final int verticalMargin = dp(1);
    /** 展开时的高度 */
    public static final int heightExpanded = dp(52);
    /** 收起时的高度 */
    public static final int heightCollapsed = dp(32);

    private Layout() {
    }
}
