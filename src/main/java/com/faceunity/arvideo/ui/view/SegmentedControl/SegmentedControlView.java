/*
 * A single-row text selector: each SegmentItemView label gets an equal slice of one pill-shaped
 * background, and the slice at selectedIndex is filled in a second color. The items come only from
 * the public segmentViews list, which this class reads but never changes. onMeasure sizes the view
 * from the widest label, and onDraw splits whatever width the view actually got. onTouchEvent maps
 * the finger-up x position to a slice, selects it through setSelectedItem and then notifies the
 * listener.
 */
package com.faceunity.arvideo.ui.view.SegmentedControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.faceunity.arvideo.R;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

import app.sticker.text.SegmentItemView;

/**
 * 分段选择控件：一行等宽的文字分段，点中的一段高亮并回调
 */
public class SegmentedControlView extends View {
    /**
     * 用户点中某一段时的回调
     */
    public interface OnSegItemClickListener {
        void onSegItemClick(SegmentItemView item, int position);
    }

    /**
     * Editing this list neither remeasures nor redraws the view, so callers have to request layout
     * or invalidate after a change.
     */
    public final List<SegmentItemView> segmentViews = new ArrayList<>();
    /**
     * Starts at 0, so the first item shows as selected as soon as items exist. Any index outside
     * 0..count-1, such as -1, simply draws no highlight.
     */
    public int selectedIndex = 0;
    public OnSegItemClickListener segItemClickListener;
    public final int selectedColor;
    public final int normalColor;
    public final int textColor;
    public final int padding;
    public final Paint paint;

    public SegmentedControlView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        selectedColor = ContextCompat.getColor(context, R.color.ch);
        normalColor = ContextCompat.getColor(context, R.color.ck);
        textColor = ContextCompat.getColor(context, R.color.c1);
        // 12dp in pixels; at density 3 this is 36 px.
        padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.j3));
    }

    public int getCount() {
        return segmentViews.size();
    }

    /**
     * The position is not range-checked and the listener is not called, so selecting from code
     * stays silent.
     */
    public void setSelectedItem(int position) {
        selectedIndex = position;
        invalidate();
    }

    public void setOnSegItemClickListener(OnSegItemClickListener listener) {
        this.segItemClickListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float itemWidth = 0;
        for (SegmentItemView item : segmentViews) {
            itemWidth = Math.max(itemWidth, paint.measureText(item.text));
        }
        // Every slice is sized for the widest label plus padding on both sides. For example,
        // widest 60 px, padding 36 and 3 items gives (60 + 72) * 3 = 396 px.
        int width = (int) ((itemWidth + padding * 2) * segmentViews.size());
        int height = (int) (paint.getFontSpacing() + padding);
        // resolveSize lets an exact or smaller at-most size from the parent win, and onDraw then
        // fits the slices into that width.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        int count = segmentViews.size();
        if (count == 0) {
            return;
        }
        float itemWidth = (float) getWidth() / count;
        // Half the height rounds the ends into a pill, and the highlight uses the same radius, so
        // a middle slice gets rounded ends too.
        float radius = getHeight() / 2f;
        // ascent is negative, so subtracting the mean of descent and ascent puts the text's visual
        // middle at the view's middle.
        float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        paint.setColor(normalColor);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
        if (selectedIndex >= 0 && selectedIndex < count) {
            paint.setColor(selectedColor);
            RectF rect = new RectF(itemWidth * selectedIndex, 0, itemWidth * (selectedIndex + 1), getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        paint.setColor(textColor);
        for (int i = 0; i < count; i++) {
            canvas.drawText(segmentViews.get(i).text, itemWidth * (i + 0.5f), baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = segmentViews.size();
        // Only the release counts: pressing one slice and releasing over another selects the
        // second one, and the listener fires even when the slice is already selected.
        if (event.getAction() == MotionEvent.ACTION_UP && count > 0) {
            // Width 300 and 3 items with x = 250 gives 2.5, truncated to 2. An x slightly left of
            // the view, such as -50, truncates to 0 and still selects the first slice.
            int position = (int) (event.getX() / getWidth() * count);
            if (position >= 0 && position < count) {
                setSelectedItem(position);
                if (segItemClickListener != null) {
                    segItemClickListener.onSegItemClick(segmentViews.get(position), position);
                }
            }
        }
        // Returning true for ACTION_DOWN is what keeps the later ACTION_UP coming to this view.
        return true;
    }
}
