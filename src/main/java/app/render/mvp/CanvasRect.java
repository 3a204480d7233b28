/*
 * Scales a source size to fit inside a destination size while keeping its aspect ratio and
 * centring it, which leaves bars on one axis. It can also centre-crop the source to the
 * destination's aspect ratio. fitRect caches its last four inputs and recomputes the fitted bounds
 * and all their alias fields only when an input changes. calculateRect keeps no state. Both return
 * a new Rect on every call.
 */
package app.render.mvp;

import android.graphics.Rect;

import app.common.util.text.StringDecoder;

/**
 * 视频按宽高比适应画布后的矩形。
 *
 * 缓存四元组 `srcWidth / srcHeight / dstWidth / dstHeight` 成组赋值；
 * `left/top/right/bottom + fitWidth/fitHeight` 随之一起重算。
 */
 public class CanvasRect {
    //视频宽高
    public int srcWidth, srcHeight;
    //画布宽高
    public int dstWidth, dstHeight;
    //适应画布区域
    public int left, top, right, bottom, fitWidth, fitHeight;
    //适应区域的另一组名字：宽高与左上角（调用方用到的名字）
    public int width, height, x, y, offsetX, offsetY;
    public int rectX, rectY, rectW, rectH;

    /** 输入尺寸与上次相同则复用已算出的区域，否则重算。 */
    public Rect fitRect(int srcW, int srcH, int dstW, int dstH) {
        // All fields start at zero, so a first call with four zero inputs skips the computation
        // and returns an empty Rect.
        if (srcWidth != srcW || srcHeight != srcH || dstWidth != dstW || dstHeight != dstH) {
            srcWidth = srcW;
            srcHeight = srcH;
            dstWidth = dstW;
            dstHeight = dstH;
            float videoRatio = 1.0f * srcW / srcH;
            float screenRatio = 1.0f * dstW / dstH;
            // A source wider than the destination fills the width and gets bars above and below.
            // Example: source 1920x1080 into 1080x1920 gives ratio 1.778 > 0.5625, fitHeight =
            // (int)(1080/1.778) = 607, top = (1920-607)/2 = 656.
            if (videoRatio > screenRatio) {
                fitWidth = dstW;
                fitHeight = (int) (dstW / videoRatio);
                left = 0;
                top = (dstH - fitHeight) / 2;
            } else {
                // Otherwise the height is filled and the leftover width is split evenly on both
                // sides, with integer division rounding the left margin down.
                fitHeight = dstH;
                fitWidth = (int) (dstH * videoRatio);
                top = 0;
                left = (dstW - fitWidth) / 2;
            }
            right = left + fitWidth;
            bottom = top + fitHeight;
            // The alias groups are only written here, so they change together with
            // left/top/fitWidth/fitHeight and never apart from them.
            width = fitWidth;
            height = fitHeight;
            x = offsetX = left;
            y = offsetY = top;
            rectX = left;
            rectY = top;
            rectW = fitWidth;
            rectH = fitHeight;
        }
        return new Rect(left, top, right, bottom);
    }

    /** 内容 (srcW, srcH) 居中裁出宽高比与显示区 (dstW, dstH) 相同的区域 */
    public Rect calculateRect(int dstW, int dstH, int srcW, int srcH) {
        // The parameter order is destination first, the reverse of fitRect. Example: source
        // 1920x1080 shown in 1000x1000 gives 1.778 > 1, cropWidth = 1080*1000/1000 = 1080, result
        // (420, 0, 1500, 1080).
        if (1.0f * srcW / srcH > 1.0f * dstW / dstH) {
            int cropWidth = srcH * dstW / dstH;
            return new Rect((srcW - cropWidth) / 2, 0, (srcW + cropWidth) / 2, srcH);
        }
        // Here the source is relatively taller, so the full width is kept and the height is
        // cropped around the centre using integer arithmetic.
        int cropHeight = srcW * dstH / dstW;
        return new Rect(0, (srcH - cropHeight) / 2, srcW, (srcH + cropHeight) / 2);
    }

    /**
     * Another name for calculateRect with the same argument order. It does not touch the cached
     * fields.
     */
    public Rect computeDisplayRect(int dstW, int dstH, int srcW, int srcH) {
        return calculateRect(dstW, dstH, srcW, srcH);
    }

    @Override
    public String toString() {
        // Joins the destination size, source size, left, top, fit size, right and bottom in that
        // order, with separators from StringDecoder.
        return StringDecoder.decode(new byte[]{}, "") + dstWidth
                + StringDecoder.decode(new byte[]{}, "")
                + dstHeight + StringDecoder.decode(new byte[]{}, "") + srcWidth + StringDecoder.decode(new byte[]{}, "") + srcHeight + StringDecoder.decode(new byte[]{}, "") + left
                + StringDecoder.decode(new byte[]{}, "") + top + StringDecoder.decode(new byte[]{}, "") + fitWidth
                + StringDecoder.decode(new byte[]{}, "") + fitHeight + StringDecoder.decode(new byte[]{}, "") + right
                + StringDecoder.decode(new byte[]{}, "") + bottom + "";
    }
}
