/*
 * Drawing strategy a sticker exposes: it can be copied, paints an item, and renders a segment
 * label onto a canvas.
 */
package app.sticker.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.sticker.text.SegmentItemView;

public interface Pen {
    Pen copy();

    void draw(StickerItem item, Paint paint);

    void drawLabel(Canvas canvas, SegmentItemView segmentItemView);
}
