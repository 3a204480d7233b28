/*
 * Draws a rounded block in a colour read from the drawable's XML, with one line of white text
 * centred on it and shrunk to fit the bounds. inflate must run first, since it sets the text,
 * colour and density that the size methods and draw use.
 */
package com.faceunity.arvideo.ui.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

/**
 * 只靠图片示意的按钮的占位图：一块圆角色块，块上写着按钮的字。res/drawable-v24 里以类名作标签（API 24 起才能这样加载，res/drawable 里同名的是不带字的色块），android:text 是字，android:color 是底色。
 */
public class LabelDrawable extends Drawable {
    private static final String NS = "http://schemas.android.com/apk/res/android";
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private float density = 1f;

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) {
        text = attrs.getAttributeValue(NS, "text");
        // The colour comes from android:color and falls back to grey when the attribute is absent.
        fillPaint.setColor(attrs.getAttributeIntValue(NS, "color", Color.GRAY));
        density = r.getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public int getIntrinsicWidth() {
        textPaint.setTextSize(12 * density);
        // The width is the text measured at 12dp plus 12dp of padding. Example: at density 2, text
        // measuring 40px gives 64px.
        return (int) (textPaint.measureText(text) + 12 * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (24 * density);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF box = new RectF(getBounds());
        // Corner radius is 4dp.
        canvas.drawRoundRect(box, 4 * density, 4 * density, fillPaint);
        // 字缩到块里放得下
        textPaint.setTextSize(Math.min(12 * density, box.height() * 0.6f));
        float width = textPaint.measureText(text);
        // Example: a 100×48 box at density 2 starts at min(24, 28.8) = 24px. Text measuring 120px
        // against 100 − 8 = 92px is scaled to 24 × 92 / 120 = 18.4px. The width > 0 test keeps
        // empty text from dividing by zero.
        if (width > box.width() - 4 * density && width > 0) {
            textPaint.setTextSize(textPaint.getTextSize() * (box.width() - 4 * density) / width);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent + descent from the centre places the
        // glyphs' middle on the block's middle.
        canvas.drawText(text, box.centerX(), box.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the fill is filtered; the text stays white.
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported translucent: the rounded corners leave pixels uncovered, and setAlpha can fade
        // both paints.
        return PixelFormat.TRANSLUCENT;
    }
}
