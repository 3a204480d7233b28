/*
 * Draws a horizontal slider for values between minValue and maxValue: a track inset on each side
 * by padding plus half the thumb, a highlighted segment between the current value and the
 * reference secondValue, a thumb bitmap, and during a drag an oval bubble showing the value above
 * the top edge. valueToPosition maps a value to x, and ACTION_MOVE maps x back to a value using
 * the same inset and trackLength, which onMeasure recomputes from the width. A drag runs DOWN,
 * MOVE, UP: DOWN records the start value, each changed MOVE notifies onValueChanged, and UP
 * reports the change since DOWN.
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

import app.common.util.text.BuilderStringDecoder;
import androidx.core.content.ContextCompat;
import app.common.util.text.StringDecoder;

public class FUBottomSeekBar extends View {
    public final int progressColor; 
    
    public final int trackColor; 
     
    
    /**
     * Pixel distance the thumb centre can travel. It starts from a dimension and is replaced in
     * onMeasure by the width left after padding and the thumb.
     */
    public int trackLength; 
    
    
    /**
     * 0 when idle and 1 during a drag started by ACTION_DOWN; only 1 shows the value bubble and
     * lets ACTION_MOVE change the value.
     */
    public int dragState = 0; 
    public final int controlHeight; 
     
    
    /**
     * Reference value: the highlighted segment runs from here to currentValue, on whichever side
     * the thumb is.
     */
    public float secondValue = 0f; 
    // --- 组件属性 ---
    
    public final Bitmap thumbBitmap; 
    
    public final int thumbRadius; 
    
    
    public final Paint barPaint; 
    
    
    public final Paint textPaint; 
    
    
    public final Paint labelBackgroundPaint; 
    public final int labelPadding; 
    
    
    public ValueFormatter valueFormatter; 
    
    
    /**
     * Default range of -50 to 50, replaced by setRangeAndVisibility.
     */
    public float minValue = -50f; 
    public float maxValue = 50f; 
     
    
    public float currentValue = 0f; 
     
    
    public final int padding; 
     
    public OnSeekChangeListener changeListener; 
     
    /**
     * currentValue at the start of a drag; ACTION_UP reports the difference from it.
     */
    public float dragStartValue; 
    
    /**
     * -1 means nothing has been reported yet, so the first move after construction always
     * notifies.
     */
    public float lastNotifiedValue = -1f; 
     
    public final int thumbSize; 
     
    public String master = ""; 
    
    
    /**
     * Reused by onDraw to measure the bubble text, so no Rect is allocated per frame.
     */
    public Rect textBounds = new Rect();


    public FUBottomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // 初始化颜色、位图和尺寸
        this.progressColor = ContextCompat.getColor(context, R.color.ch);
        this.trackColor = ContextCompat.getColor(context, R.color.ck);
        this.thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gn);
        thumbSize = context.getResources().getDimensionPixelOffset(R.dimen.uw);
        this.thumbRadius = thumbSize / 2;
        int YOffset = context.getResources().getDimensionPixelOffset(R.dimen.ra);
        this.trackLength = context.getResources().getDimensionPixelOffset(R.dimen.sj);
        this.controlHeight = context.getResources().getDimensionPixelOffset(R.dimen.aox);

        int trackHeight = controlHeight / 2;
        padding = context.getResources().getDimensionPixelOffset(R.dimen.np);
        
        labelPadding = context.getResources().getDimensionPixelOffset(R.dimen.a3n);

        
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setStrokeCap(Paint.Cap.ROUND); 
        barPaint.setStrokeWidth(context.getResources().getDimensionPixelOffset(R.dimen.a3n)); 

        
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.j3));
        textPaint.setColor(ContextCompat.getColor(context, R.color.c1));
        
        
        labelBackgroundPaint = new Paint();
        labelBackgroundPaint.setAntiAlias(true);
        labelBackgroundPaint.setColor(ContextCompat.getColor(context, R.color.ag));
        labelBackgroundPaint.setStyle(Paint.Style.FILL);
        labelBackgroundPaint.setStrokeWidth(context.getResources().getDimensionPixelOffset(R.dimen.jh));

        
    }
    
    public String getMaster(){
        return master;
    }

    public float getProgress() {
        return currentValue;
    }

    /**
     * 将一个值转换为其在轨道上的像素坐标（中心 X 轴）。
     * 超出范围的值对应轨道起点。
     */
    public final int valueToPosition(float value) {
        // With range -50..50, value 25, trackLength 400, thumbRadius 20 and padding 10, fraction
        // is 0.75 and the result is 300 + 30 = 330.
        float range = maxValue - minValue;
        float fraction = (value - minValue) / range;

        // The negated comparisons also send NaN to 0, for example 0/0 when min equals max and the
        // value equals min.
        if (!(fraction >= 0) || !(fraction <= 1)) fraction = 0;

        // 返回值是滑块中间的像素位置
        return (int) (fraction * trackLength + thumbRadius + padding);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int centerY = getMeasuredHeight() / 2;

        // 1. 绘制滑动面轨
        barPaint.setColor(trackColor);
        //  滑动面轨的起始点
        float startX = padding + thumbRadius;
        //  滑动面轨的结束点
        float endX = padding + thumbRadius + trackLength;
        canvas.drawLine(startX, centerY, endX, centerY, barPaint);

        // 2. 绘制已滑动面轨
        barPaint.setColor(progressColor);
        //  当前值对应的像素值
        float currentValuePx = valueToPosition(currentValue);
        //  第二个值对应的像素值
        float secondValuePx = valueToPosition(secondValue);
        // 绘制已滑动部分
        canvas.drawLine(currentValuePx, centerY, secondValuePx, centerY, barPaint);

        // 3. 绘制滑块
        Rect src = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
        // The whole bitmap is scaled into a thumbSize square centred on the current value,
        // whatever its own size.
        RectF dst = new RectF(currentValuePx - thumbRadius, centerY - thumbRadius, currentValuePx + thumbRadius, centerY + thumbRadius);
        canvas.drawBitmap(thumbBitmap, src, dst, null);

        // 4. 绘制气泡值
        if (dragState == 1) {
            // The formatter's text wins when one is set; otherwise the value is rounded to an int,
            // so 12.6 shows as 13.
            String displayText;
            if (valueFormatter != null) {
                displayText = valueFormatter.formatValue(currentValue);
            } else {
                displayText = String.valueOf(Math.round(currentValue)); // 回退到整数显示
            }

            // 计算文本边界
            textPaint.getTextBounds(displayText, 0, displayText.length(), textBounds);

            // 计算气泡区域
            float bubbleWidth = textBounds.width() + labelPadding * 2;
            // With labelPadding 6 and a text height of 20, the centre is -6 - 10 = -16 and the
            // bubble is 32 tall, spanning -32 to 0, which is entirely above the view's top edge.
            float textHeight = textBounds.height();
            float bubbleHeight = textHeight + labelPadding * 2;

            // 气泡绘制中心 Y 坐标
            float labelCenterY = -labelPadding - (textBounds.height() / 2);

            // 计算气泡的矩形区域
            float labelLeft = currentValuePx - bubbleWidth / 2f;
            float labelTop = labelCenterY - (bubbleHeight / 2f);
            float labelRight = currentValuePx + bubbleWidth / 2f;
            float labelBottom = labelCenterY + (bubbleHeight / 2f);

            // 绘制气泡
            canvas.drawOval(labelLeft,labelTop,labelRight,labelBottom,labelBackgroundPaint);

            // The baseline sits at -labelPadding, so text about one bubble-text tall ends up
            // vertically centred in the oval.
            canvas.drawText(displayText, currentValuePx - textBounds.width() / 2f, -labelPadding, textPaint);
        }
    }

    /**
     * Height is always controlHeight, whatever the parent asks for. trackLength is recomputed from
     * the width, for example 500 - 2*10 - 40 = 440, so the thumb centre runs from padding +
     * thumbRadius to width - padding - thumbRadius.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //  获取系统标准宽度，但使用自定义的 controlHeight
        int width = View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        //  设置宽度和自定义高度
        setMeasuredDimension(width, controlHeight);

        //  更新轨道长度
        this.trackLength = width - padding*2 - thumbSize;
    }

    @Override 
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 仅当触摸点的垂直位置在控件定义的底部区域内时才进行处理
                //  Y轴的坐标
                float touchY = event.getY();
                // onMeasure sets the height to controlHeight, so this threshold is 0 and any touch
                // below the top edge starts a drag; other touches are still consumed.
                if (touchY > getMeasuredHeight() - controlHeight) {
                    dragState = 1;
                    if (changeListener != null) changeListener.onStartTracking();
                } else {
                    return true;
                }
                dragStartValue = currentValue;
                return true;

            case MotionEvent.ACTION_UP:
                dragState = 0;
                // Sent as the change over the drag: starting at 10 and ending at 25 gives 15.
                float progress = currentValue - dragStartValue;
                if (changeListener != null) changeListener.onStopTracking(progress);
                dragStartValue = currentValue;
                return true;

            case MotionEvent.ACTION_MOVE:
                // Moves are ignored unless ACTION_DOWN started a drag, but they are still
                // consumed.
                if (dragState != 1) return true;
                float x = event.getX();
                // 计算有效轨道的边界
                float minTrackX = padding + thumbRadius;
                // Touch x is clamped to the thumb centre's range and then turned into a fraction:
                // with minTrackX 30 and trackLength 400, x = 230 gives 0.5, and any x past 430
                // gives 1.
                float maxTrackX = minTrackX + trackLength;

                // 将触摸点限制在滑块中心可以安全到达的范围内
                float touchX = Math.max(Math.min(maxTrackX, x), minTrackX);

                // 计算比例
                float fraction = (touchX - minTrackX) / trackLength;

                // 计算新值
                float newValue = BuilderStringDecoder.interpolate(maxValue, minValue, fraction, minValue);

                // 更新当前值
                currentValue = newValue;
                // When a formatter is set, its adjustValue result replaces the interpolated value
                // before it is stored and reported.
                if (valueFormatter != null) {
                    currentValue = valueFormatter.adjustValue(newValue);
                }

                // 检查是否应该通知变化
                if (lastNotifiedValue == -1f || currentValue != lastNotifiedValue) {
                    // The redraw and listener call happen only when the value differs from the
                    // last one reported, so moves that land on the same value do nothing more.
                    invalidate();

                    if (changeListener != null) {
                        changeListener.onValueChanged(this, currentValue);
                    }
                }

                lastNotifiedValue = currentValue;

                return true;
        }
        return true;
    }

    /**
     * Stores the ValueFormatter used both for the bubble text in onDraw and for adjustValue during
     * drags.
     */
    public void setChangeProgressListener(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public void setOnSeekBarChangeListener(OnSeekChangeListener listener) {
        this.changeListener = listener;
    }

    public void setRangeAndVisibility(float min, float max, float seal, float value, boolean flag) {
        // 设置范围和值
        minValue = min;
        maxValue = max;
        // An inverted or empty range collapses to a single point at min. valueToPosition then
        // divides 0 by 0 and places every value at the track start.
        if (!(max > min)) {
            maxValue = min;
        }
        // Clamping uses the max argument: with min 10 and max 5, a value of 7 becomes min(7, 5) =
        // 5 and then max(5, 10) = 10.
        secondValue = Math.max(Math.min(seal, max), min);
        currentValue = Math.max(Math.min(value, max), min);

        // false leaves the visibility unchanged instead of hiding the view.
        if (flag) {
            this.setVisibility(View.VISIBLE);
        }
        postInvalidate();
        master = StringDecoder.decode(new byte[]{}, "");
    }

    public void setRangeAndShow(float min, float max, float seal, float value) {
        // 设置范围和值并显示
        setRangeAndVisibility(min, max, seal, value, true);
    }

    public void setValue(float value) {
        // Stored without clamping; a value outside the range is drawn at the track start because
        // valueToPosition gives it fraction 0.
        currentValue = value;
        postInvalidate();
        master = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * onStopTracking receives the change over the drag, not the final value; onValueChanged
     * receives the current value after any formatter adjustment.
     */
    public interface OnSeekChangeListener {
        void onValueChanged(FUBottomSeekBar seekBar, float value);
        void onStartTracking();
        void onStopTracking(float value);
    }

    /**
     * formatValue supplies the bubble text, and adjustValue rewrites each dragged value before it
     * is stored.
     */
    public interface ValueFormatter {
        String formatValue(float value);
        float adjustValue(float value);
    }
}
