/*
 * A horizontal slider view drawn entirely on a canvas: a track line, a highlighted segment and a
 * bitmap thumb. onMeasure fixes the view height and computes trackWidth, which both valueToX and
 * the touch handler depend on, so positions only make sense once the view has been measured. A
 * drag begins on ACTION_DOWN near the bottom of the view. Each ACTION_MOVE turns the clamped
 * finger x into a value between minValue and maxValue, passes it through the optional
 * ProgressMapper and stores it in currentValue. It then redraws and reports that value to the
 * ProgressListener.
 */
package com.faceunity.arvideo.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.faceunity.arvideo.R;

import androidx.core.content.ContextCompat;

public class FUSeekBar extends View {
    /**
     * 用户设置进度条时的回调
     */
    public interface ProgressListener {
        void onProgressChanged(FUSeekBar seekBar, float value);
    }

    /**
     * 将拖动得到的值映射为实际使用的值
     */
    public interface ProgressMapper {
        float mapValue(float value);
    }

    /**
     * Drag flag: 1 while a gesture that began inside the touch band is running, 0 after the finger
     * lifts.
     */
    public int dragging = 0;
    /**
     * Second end of the highlighted segment in onDraw; the thumb sits at currentValue and the
     * colored line runs from there to this value.
     */
    public float progress = 0f;
    public float minValue = 0f;
    public float maxValue = 100f;
    public float currentValue = 0f;
    public final Bitmap thumbBitmap;
    public final int progressColor;
    public final int trackColor;
    public final int thumbSize;
    public final int thumbRadius;
    public final int bottomMargin;
    public final int horizontalPadding;
    public final Paint progressPaint;
    public final Paint textPaint;
    public final int touchHeight;
    public final int touchRadius;
    public ProgressListener seekBarListener;
    public ProgressMapper progressMapper;
    public int trackWidth;

    public FUSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        progressColor = ContextCompat.getColor(context, R.color.ch);
        trackColor = ContextCompat.getColor(context, R.color.ck);
        thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gn);
        thumbSize = context.getResources().getDimensionPixelOffset(R.dimen.uw);
        thumbRadius = thumbSize / 2;
        bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.ra);
        touchHeight = context.getResources().getDimensionPixelOffset(R.dimen.a3o);
        touchRadius = touchHeight / 2;
        horizontalPadding = context.getResources().getDimensionPixelOffset(R.dimen.np);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(context.getResources().getDimensionPixelOffset(R.dimen.a3n));
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.j3));
        textPaint.setColor(ContextCompat.getColor(context, R.color.c1));
    }

    /**
     * Maps a value linearly onto the track, offset by the padding and half a thumb so the result
     * is the thumb centre. E.g. min 0, max 100, trackWidth 200, padding 20, thumbRadius 10: value
     * 50 gives 0.5*200+10+20 = 130.
     */
    public final int valueToX(float value) {
        return (int) (((value - minValue) / (maxValue - minValue)) * trackWidth + thumbRadius + horizontalPadding);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cy = getMeasuredHeight() / 2;
        // The full track is drawn first, then the segment between currentValue and progress is
        // overdrawn in the progress color, and the thumb goes on top.
        progressPaint.setColor(trackColor);
        int trackStartX = horizontalPadding + thumbRadius;
        canvas.drawLine(trackStartX, cy, trackStartX + trackWidth, cy, progressPaint);
        progressPaint.setColor(progressColor);
        float startX = valueToX(currentValue);
        float stopX = valueToX(progress);
        canvas.drawLine(startX, cy, stopX, cy, progressPaint);
        Rect src = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
        // The thumb bitmap is scaled into a thumbSize square centred on the currentValue position,
        // whatever the bitmap's own size.
        RectF dst = new RectF(startX - thumbRadius, cy - thumbRadius, startX + thumbRadius, cy + thumbRadius);
        canvas.drawBitmap(thumbBitmap, src, dst, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Height is fixed to half the touch band plus half the thumb plus the bottom margin,
        // whatever the height spec asks. trackWidth subtracts both paddings and one whole thumb,
        // so the thumb centre can reach either end without clipping.
        setMeasuredDimension(width, touchRadius + thumbRadius + bottomMargin);
        trackWidth = width - (horizontalPadding * 2 + thumbSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag only starts when the press lands in the bottom touchHeight pixels; the
                // press itself does not move the thumb.
                if (event.getY() > getMeasuredHeight() - touchHeight) {
                    dragging = 1;
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    int trackStartX = horizontalPadding + thumbRadius;
                    // Clamps the finger x to the track so the raw value stays within
                    // minValue..maxValue. E.g. trackStartX 30, trackWidth 200: x 130 gives percent
                    // 0.5 and value 50 for a 0..100 range, and x 300 clamps to 230 and gives 100.
                    float stopX = Math.min(trackStartX + trackWidth, event.getX());
                    stopX = Math.max(stopX, trackStartX);
                    float percent = (stopX - trackStartX) / trackWidth;
                    currentValue = (maxValue - minValue) * percent + minValue;
                    // The mapped result replaces currentValue, so the thumb and the listener both
                    // see the mapped value.
                    if (progressMapper != null)
                        currentValue = progressMapper.mapValue(currentValue);
                    invalidate();
                    if (seekBarListener != null) {
                        seekBarListener.onProgressChanged(this, currentValue);
                    }
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture's MOVE and UP events coming to this
        // view.
        return true;
    }

    /**
     * Installs the ProgressMapper applied on each move; passing null turns mapping off.
     */
    public void setChangeProgressListener(ProgressMapper listener) {
        this.progressMapper = listener;
    }

    public void setOnSeekBarChangeListener(ProgressListener listener) {
        this.seekBarListener = listener;
    }
}
