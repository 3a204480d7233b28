/*
 * Copyable strategy that paints a sticker item with a given Paint.
 */
package app.sticker.view;

import android.graphics.Paint;

public interface StickerPainter {
    StickerPainter copy();

    void draw(StickerItem item, Paint paint);
}
