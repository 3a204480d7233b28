/*
 * A loading indicator drawn on a canvas: a ring with a rounded arc that fills clockwise from the
 * top as progress goes from 0 to 100. A percentage text sits in the ring and a wrapped, centred
 * title sits below it. Each setter stores the new title or progress and schedules a redraw, and
 * onDraw rebuilds the whole picture from these two fields every time.
 */
package com.faceunity.arvideo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.faceunity.arvideo.R;

import app.common.util.text.StringDecoder;
import androidx.core.content.ContextCompat;

public class ResourceLoading extends View {
    /**
     * Format used by setProgressTitle; e.g. curr 3 and total 10 give the title "3/10".
     */
    public static final String progressFormat = "%d/%d";
    public static final String progressSuffix;

    static {
        StringDecoder.decode(new byte[]{}, "");
        // Appended to progress in onDraw, so progress 42 is shown as "42%".
        progressSuffix = "%";
    }

    public final int titleTextSize;
    public final int titleMargin;
    public final int progressTextSize;
    public final float radius;
    public final float ringStrokeWidth;
    public final float arcWidth;
    public TextPaint titlePaint;
    public Paint ringPaint;
    public Paint arcPaint;

    public String title = StringDecoder.decode(new byte[]{}, "");
    /**
     * Percent of the ring covered by the arc; 100 draws a full circle.
     */
    public int progress = 0;

    public ResourceLoading(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        titleTextSize = getResources().getDimensionPixelOffset(R.dimen.j2);
        titleMargin = getResources().getDimensionPixelOffset(R.dimen.xj);
        progressTextSize = getResources().getDimensionPixelOffset(R.dimen.j8);
        radius = getResources().getDimensionPixelOffset(R.dimen.a1d);
        ringStrokeWidth = getResources().getDimensionPixelOffset(R.dimen.ji);
        arcWidth = getResources().getDimensionPixelOffset(R.dimen.la);
        titlePaint = new TextPaint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(ContextCompat.getColor(getContext(), R.color.cn));
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(ContextCompat.getColor(getContext(), R.color.gh));
        ringPaint.setStrokeWidth(ringStrokeWidth);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(ContextCompat.getColor(getContext(), R.color.hi));
        arcPaint.setStrokeWidth(arcWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        /* 绘制文字 */
        titlePaint.setTextSize(titleTextSize);
        canvas.save();
        // The title wraps to the width inside the padding and is centred. The translation places
        // its top titleMargin below cy + radius, and save/restore keeps that translation from
        // moving the ring and arc.
        StaticLayout titleLayout = new StaticLayout(title, titlePaint, getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, false);
        canvas.translate(cx - (titleLayout.getWidth() / 2f), cy + radius + titleMargin);
        titleLayout.draw(canvas);
        canvas.restore();
        String text = progress + progressSuffix;
        // One paint serves both texts, so its size is set again before each text on every draw.
        titlePaint.setTextSize(progressTextSize);
        // The percentage is centred horizontally by its measured width, with its baseline half a
        // text size above the view centre.
        canvas.drawText(text, cx - (titlePaint.measureText(text) / 2f), cy - progressTextSize / 2f, titlePaint);
        /* 圈圈 */
        canvas.drawCircle(cx, cy - radius / 2f, radius, ringPaint);
        /* 弧长 */
        double sweepDegree = Math.toDegrees(Math.asin((arcWidth / 2) / radius));
        canvas.save();
        // sweepDegree is the angle at the ring centre covered by half the arc stroke. Rotating by
        // -(sweepDegree + 90) and starting the arc at sweepDegree cancel out, so the arc begins at
        // -90 degrees, the top of the ring. It then runs clockwise; e.g. progress 25 sweeps 90
        // degrees to the right-hand side.
        double rotateDegree = Math.toDegrees(-Math.PI / 180 * (sweepDegree + 90));
        // The arc shares the ring's centre, which sits half a radius above the view centre.
        float arcCenterY = cy - radius / 2f;
        canvas.rotate((float) rotateDegree, cx, arcCenterY);
        canvas.drawArc(new RectF(cx - radius, arcCenterY - radius, cx + radius, arcCenterY + radius), (float) sweepDegree, 360f * progress / 100, false, arcPaint);
        canvas.restore();
    }

    public void setProgressTitle(int curr, int total) {
        title = String.format(progressFormat, curr, total);
        // postInvalidate only schedules the redraw, so these setters may be called from a thread
        // other than the UI thread.
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setTitle(String title) {
        this.title = title;
        postInvalidate();
    }
}
