/*
 * Draws a circular export progress indicator: a full ring, a round-capped arc over it that sweeps
 * progress percent of 360 degrees from the top, and the percentage text centred in the view.
 * setProgress stores the value and calls postInvalidate, so it can be called from a non-UI thread.
 * onSizeChanged computes the text baseline that onDraw relies on.
 */
package com.faceunity.arvideo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.faceunity.arvideo.R;

import androidx.core.content.ContextCompat;

public class ExportLoading extends View {
    public static final String unitSuffix = "%";
    public final float arcStrokeWidth;
    public final float circleStrokeWidth;
    public Paint textPaint;
    public Paint circleBorderPaint, circlePaint;
    public final float radius;
    /**
     * Treated as a percentage: 25 gives a 90 degree sweep and the label 25%.
     */
    public int progress = 0;
    public final int textSize;
    public float textBaselineY;

    public ExportLoading(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        textSize = getResources().getDimensionPixelOffset(R.dimen.j5);
        radius = getResources().getDimensionPixelOffset(R.dimen.a3o);
        circleStrokeWidth = getResources().getDimensionPixelOffset(R.dimen.a3n);
        arcStrokeWidth = getResources().getDimensionPixelOffset(R.dimen.la);
        this.textPaint = new Paint();
        textPaint.setTextSize((float) textSize);
        textPaint.setAntiAlias(true);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.cn));

        this.circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.e0));
        circlePaint.setStrokeWidth(circleStrokeWidth);
        this.circleBorderPaint = new Paint();
        circleBorderPaint.setAntiAlias(true);
        circleBorderPaint.setStyle(Paint.Style.STROKE);
        circleBorderPaint.setStrokeCap(Paint.Cap.ROUND);
        circleBorderPaint.setColor(ContextCompat.getColor(getContext(), R.color.e1));
        circleBorderPaint.setStrokeWidth(arcStrokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float mX = getWidth() * 1.0f / 2;
        float mY = getHeight() * 1.0f / 2;

        String text = progress + unitSuffix;
        canvas.drawText(text, mX - textPaint.measureText(text) / 2, textBaselineY, textPaint);
        canvas.drawCircle(mX, mY, radius, circlePaint);

        float arcRadius = radius;
        // Half the arc stroke width expressed as an angle on the ring. With stroke 8 and radius 40
        // this is asin(0.1), about 5.74 degrees. The canvas turns by -(90 + 5.74) and the arc
        // starts at +5.74, so the arc begins at -90, the top of the ring.
        double degree = Math.toDegrees(Math.asin(arcStrokeWidth / 2 / radius));

        double rotateDegree = Math.toDegrees((90 + degree) * (-Math.PI / 180));
        // save and restore keep the rotation from affecting anything drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.rotate((float) rotateDegree, mX, mY);
        RectF oval = new RectF(mX - arcRadius, mY - arcRadius, mX + arcRadius, mY + arcRadius);
        canvas.drawArc(oval, (float) degree, progress * 360 * 1.0f / 100, false, circleBorderPaint);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Distance from the baseline to the middle of the font box; adding half the view height
        // centres the text vertically. With top -30 and bottom 8 this is 19 - 8 = 11, so a 100px
        // tall view gets a baseline of 61.
        float textCenterVerticalBaselineY = (fm.bottom - fm.top) / 2 - fm.bottom;
        textBaselineY = textCenterVerticalBaselineY + getHeight() * 1.0f / 2;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }
}
