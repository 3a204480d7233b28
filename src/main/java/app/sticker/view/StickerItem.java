/*
 * Contract for a selectable sticker drawn on a canvas: position, rotation, scale, alpha and flip
 * describe its transform, while a pen, a painter and a label describe its content.
 */
package app.sticker.view;

import android.graphics.Canvas;
import android.graphics.PointF;

import app.sticker.text.SegmentItemView;

public interface StickerItem {

    Pen getPen();

    StickerPainter getColor();

    SegmentItemView getLabel();

    boolean isSelected();

    void drawBorder(Canvas canvas);

    void select();

    void deselect();

    float getWidth();

    float getHeight();

    PointF getPosition();

    void setPosition(float x, float y);

    float getRotation();

    void setRotation(float rotation);

    float getScale();

    void setAlpha(float alpha);

    void draw(Canvas canvas);

    boolean isFlipped();
}
