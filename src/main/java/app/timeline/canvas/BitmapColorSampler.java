/*
 * Samples one pixel of a delivered bitmap as the chroma-key color, writes it to the selected
 * chroma entity and then runs the callback.
 */
package app.timeline.canvas;

import android.graphics.Bitmap;

import com.faceunity.arvideo.entity.ChromaEntity;

import app.core.engine.project.TraceLog;
import app.timeline.effect.MaskCallbacks;
import app.timeline.view.ChromaKeyController;
import kotlin.jvm.functions.Function0;

/**
 * 绿幕取色的 [BitmapCallback] 实现。
 *
 * 拿到 Bitmap 之后:
 * 1. 坐标落在 Bitmap 内时,取出该像素作为"抠色目标色"写回当前选中的绿幕特效,
 *    并通过 [onColorSampled] 通知调用方
 * 2. 回收 Bitmap
 */
public final class BitmapColorSampler implements MaskCallbacks.BitmapCallback {

    public final float x;
    public final float y;
    public final Function0<?> onColorSampled;

    public BitmapColorSampler(float x, float y, Function0<?> onColorSampled) {
        this.x = x;
        this.y = y;
        this.onColorSampled = onColorSampled;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        int xInt = Math.round(x);
        int yInt = Math.round(y);
        // Rounding comes before the bounds check: x 99.5 becomes 100, which is outside a
        // 100-pixel-wide bitmap, so nothing is sampled and the callback does not run.
        if (xInt >= 0 && yInt >= 0 && xInt < bitmap.getWidth() && yInt < bitmap.getHeight()) {
            int sampledColor = bitmap.getPixel(xInt, yInt);
            ChromaEntity chroma = ChromaKeyController.instance.getSelectedChromaEntity();
            if (chroma != null) {
                chroma.setColor(sampledColor);
            }
            // Runs even when no chroma entity is selected, as long as the point is inside the
            // bitmap.
            onColorSampled.invoke();
        }
        // The bitmap is recycled on every path, so it cannot be used after onBitmap returns.
        bitmap.recycle();
    }

    @Override
    public void onError(String info) {
        TraceLog.log(info);
    }
}
