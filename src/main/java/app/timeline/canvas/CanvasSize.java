/*
 * Holds an immutable canvas width and height that are compared by value, so two instances of the
 * same size are equal and have the same hash.
 */
package app.timeline.canvas;

/**
 * 画布尺寸。
 */
public final class CanvasSize {

    public final int width;   // 画布宽度
    public final int height;  // 画布高度

    public CanvasSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CanvasSize)) return false;
        CanvasSize that = (CanvasSize) other;
        return this.width == that.width && this.height == that.height;
    }

    @Override
    public int hashCode() {
        // Example: 1080 by 1920 hashes to 1080 × 31 + 1920 = 35400.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return "CanvasInfo(width=" + width + ", height=" + height + ")";
    }
}
