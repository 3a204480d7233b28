package app.timeline.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.entity.AnimEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.util.Map;
import java.util.TreeMap;

import app.common.config.values.AppConfig;
import app.media.thumbnail.ByteShorts;
import app.editor.core.timeline.effect.previewframe.Layout;
import app.timeline.view.SelectedAnimHelper;
import app.timeline.view.TimeLineHelper;
import app.net.tools.httpext.livedata.ViewUtils;
import androidx.core.content.ContextCompat;
import app.common.util.text.StringDecoder;

/**
 * Draws the editing overlay for the timeline item that is currently selected in timeLineLayout:
 * waveform bars, a duration label, speed and name or text labels, animation ranges, keyframe
 * markers, trim handles and border lines. It also drives edge dragging through scrollHandler and
 * applyDragDelta.
 */
public class TimeLineEditView extends View {
    public Paint linePaint;
    public TimeLineLayout timeLineLayout;
    public Paint waveformPaint;
    public ByteShorts waveform;

    public Paint textPaint;
    public Paint labelPaint;
    public Paint labelBgPaint;
    public int textColor;
    public Paint animPaint;
    public Paint dotPaint;

    /**
     * While a drag is active, message 1 reschedules itself every 16 ms. Each tick moves the
     * dragged edge by scrollStep pixels through applyDragDelta, then either scrolls the layout or
     * shifts scrollBaseX and leftEdge, and requests a layout.
     */
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Returning here without sending another message is what ends the repeating loop
                // once dragMode goes back to reset.
                if (dragMode == DRAG_MODE_RESET) {
                    return;
                }
                float delta = applyDragDelta(scrollStep);
                if (dragMode == DRAG_MODE_END || timeLineLayout.viewContainerManager.selectionHelper.isSelected(timeLineLayout.getSelectedView())) {
                    timeLineLayout.setScrollX((int) (timeLineLayout.getScrollX() + delta));
                } else {
                    // leftEdge always ends up as the new scrollBaseX plus edgeOffset. For example,
                    // scrollBaseX 100, delta 20 and edgeOffset 5 give scrollBaseX 120 and leftEdge
                    // 125.
                    leftEdge = scrollBaseX = (int) (scrollBaseX + delta);
                    leftEdge += edgeOffset;
                }
                timeLineLayout.requestLayout();
                // Pending ticks are cleared before the next one is queued, so at most one tick is
                // waiting at any time, about 60 per second.
                removeMessages(1);
                sendEmptyMessageDelayed(1, 16);
            } else {
                // Any message other than 1 cancels the pending tick and stops the loop.
                removeMessages(1);
            }
        }
    };
    public int scrollStep = 20;
    public int pendingY;
    public int pendingX;

    public Float highlightTime;
    public Rect textBounds = new Rect();
    public int dragMode;
    /**
     * dragMode holds one of these values: reset means no edge drag, start moves the item's start
     * time and end moves its end time.
     */
    private final static int DRAG_MODE_RESET = 0;
    private final static int DRAG_MODE_START = 1;
    private final static int DRAG_MODE_END = 2;
    public float downX = 0;
    public int leftEdge;
    public int scrollBaseX;
    public int edgeOffset;
    public float zoomScale = 0;
    public float minZoom = 0;
    public float lastTouchX = 0;
    /**
     * These bitmaps and drawables are decoded once here and reused on every draw.
     */
    public final Bitmap leftHandle;
    public final Bitmap rightHandle;
    public final Bitmap leftHandleDisabled;
    public final Bitmap rightHandleDisabled;
    public final Bitmap focusFrame;
    public final Bitmap frameBitmap;
    public int speedColor;
    public final NinePatchDrawable startAnimDrawable;
    public final NinePatchDrawable endAnimDrawable;

    /**
     * Only paints, colours and bitmaps are set up here. timeLineLayout must be assigned before the
     * first measure or draw, because onMeasure and onDraw dereference it without a check.
     */
    public TimeLineEditView(Context context) {
        super(context, null, 0);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(ContextCompat.getColor(context, R.color.c1));
        linePaint.setStrokeWidth(Layout.lineWidth);

        textColor = ContextCompat.getColor(getContext(), R.color.c5);
        speedColor = ContextCompat.getColor(getContext(), R.color.c2);
        waveformPaint = new Paint();
        waveformPaint.setAntiAlias(true);
        waveformPaint.setStyle(Paint.Style.FILL);
        waveformPaint.setColor(ContextCompat.getColor(context, R.color.c1));
        waveformPaint.setStrokeWidth(Layout.textStrokeWidth);
        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(context, R.color.c1));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(Layout.textSize);
        labelPaint = new Paint();
        labelPaint.setColor(textColor);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(Layout.smallTextSize);
        labelBgPaint = new Paint();
        labelBgPaint.setColor(ContextCompat.getColor(context, R.color.gg));
        labelBgPaint.setAntiAlias(true);
        animPaint = new Paint();
        animPaint.setColor(ContextCompat.getColor(context, R.color.gi));
        animPaint.setAntiAlias(true);
        dotPaint = new Paint();
        dotPaint.setColor(Color.parseColor("#FFFFFFFF"));
        dotPaint.setAntiAlias(true);
        // The stroke width combined with a round cap makes the drawPoint calls in onDraw produce
        // round dots of this diameter.
        dotPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.a3n));
        dotPaint.setStrokeCap(Paint.Cap.ROUND);

        leftHandle = BitmapFactory.decodeResource(getResources(), R.drawable.o8);
        rightHandle = BitmapFactory.decodeResource(getResources(), R.drawable.o9);
        leftHandleDisabled = BitmapFactory.decodeResource(getResources(), R.drawable.o5);
        rightHandleDisabled = BitmapFactory.decodeResource(getResources(), R.drawable.o7);
        focusFrame = BitmapFactory.decodeResource(getResources(), R.drawable.o_);
        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.oa);
        // The cast requires both resources to be nine-patch images; any other drawable type throws
        // ClassCastException.
        startAnimDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.m7);
        endAnimDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.m6);
        // The waveform starts with no samples, and onDraw checks that its shorts array is non-null
        // before reading it.
        waveform = new ByteShorts();
    }

    @Override
    public void onDraw(Canvas canvas) {

        TimeLineHelper timeLineHelper = TimeLineHelper.INSTANCE;
        // Nothing is drawn while the view is gone or when no item is selected, since everything
        // below reads the selected view.
        if (getVisibility() == GONE || timeLineLayout.getSelectedView() == null) {
            return;
        }
        int minStartPadding = Layout.edgeMargin;
        int timeLineWidth = timeLineLayout.getSelectedView().getMeasuredWidth();
        // left is the screen's left edge measured in the selected item's coordinates. With scrollX
        // 500 and an item left of 300, left is 200 and right is 200 plus the screen width. The
        // visible bounds are clamped to the item and shifted by edgeMargin, because this view is
        // edgeMargin wider on each side.
        int left = timeLineLayout.getScrollX() - timeLineLayout.getSelectedView().getLeft();
        int visibleLeft = Math.max(left, 0);
        int right = left + ViewUtils.screenWidth;
        visibleLeft += minStartPadding;
        int visibleRight = Math.min(right, timeLineWidth) + minStartPadding;

        if (timeLineLayout.getSelectedView().entity.getMode() == 6) {
            // One bar is drawn every Layout.sampleCount pixels, and only the visible ones are
            // drawn. For example, width 1000 with spacing 10 gives 100 bars; left 200 and right
            // 600 give bars 20 to 60.
            int sampleCount = (int) Math.ceil(timeLineWidth * 1.0 / Layout.sampleCount);
            int sConv = (int) Math.floor((Math.max(left, 0)) * 1.0 / timeLineWidth * sampleCount);
            int eConv = (int) Math.ceil((Math.min(right, timeLineWidth)) * 1.0 / timeLineWidth * sampleCount);
            for (int i = sConv; i <= eConv; i++) {
                int x = i * Layout.sampleCount + minStartPadding;
                int value = 0;
                if (waveform.shorts != null) {
                    if (i >= 0 && i < sampleCount) {
                        if (sampleCount >= 2) {
                            // Each bar averages the absolute amplitude over an equal slice of the
                            // samples, and integer division drops any leftover samples at the end.
                            // With 10050 samples and 100 bars, bar 3 covers indices 300 to 399.
                            // Bars outside the range, and every bar when there are fewer than two,
                            // keep value 0.
                            int s = waveform.shorts.length / sampleCount * i;
                            int e = waveform.shorts.length / sampleCount * (i + 1);
                            long tmp = 0;
                            for (int j = s; j < e; j++) {
                                tmp += Math.abs(waveform.shorts[j]);
                            }
                            value = (int) (tmp / Math.max(e - s, 1));
                        }
                    }
                }
                // The bar's height is the fraction (value + 1000) / 32767 of the view height,
                // centred vertically, so the added 1000 keeps silent bars visible. At height 100
                // and value 0, the bar runs from about y 48.5 to y 51.5.
                float verticalMargin = (getMeasuredHeight() * 1.0f - (getMeasuredHeight() * 1.0f * (value + 1000) / 32767f)) / 2f;
                float startY = verticalMargin;
                float halfHeight = (getMeasuredHeight() - startY);
                canvas.drawLine(x, startY, x, halfHeight, waveformPaint);
            }
        }


        // The duration label is right-aligned to visibleRight. It is drawn only when the item
        // width, the visible right edge and the remaining width all exceed the label width plus
        // padding.
        String text = ViewUtils.formatMillis(timeLineLayout.getSelectedView().entity.duration());
        float length = textPaint.measureText(text);
        float labelWidth = length + Layout.padding * 2;
        float stop = Layout.padding + labelWidth;
        // start is also passed to ellipsize below as the right limit, which keeps names and text
        // from running into the duration label.
        float start = visibleRight - labelWidth;
        float textTop = Layout.textSize + Layout.padding;
        if (timeLineWidth > stop && right > stop && timeLineWidth - left > stop) {
            canvas.drawRect(visibleRight - stop,
                    Layout.lineWidth + Layout.padding,
                    visibleRight - Layout.padding,
                    Layout.lineWidth + Layout.padding + textTop,
                    labelBgPaint);
            canvas.drawText(text, start, Layout.lineWidth + textTop, textPaint);
        }

        // In modes 1 and 6, a speed label is drawn at the bottom left and a name at the top left.
        // The name stays empty unless the selected view is an AudioTimeLineItem.
        if (timeLineLayout.getSelectedView().entity.getMode() == 1 || timeLineLayout.getSelectedView().entity.getMode() == 6) {
            float speed = 1;
            String name = "";
            if (timeLineLayout.getSelectedView() instanceof VideoTrackView) {
                speed = ((VideoTrackView) timeLineLayout.getSelectedView()).timeLineEntity.getSpeed();
            } else if (timeLineLayout.getSelectedView() instanceof AudioTimeLineItem) {
                speed = ((AudioTimeLineItem) timeLineLayout.getSelectedView()).timeLineAudioEntity.getSpeed();
                name = ((AudioTimeLineItem) timeLineLayout.getSelectedView()).timeLineAudioEntity.getAudioEntity().getName();
                int configValue = AppConfig.configValue;
                if (name == null) {
                    name = "";
                }
            }
            // The speed is shown with one decimal, so 1.5 becomes "1.5x". String.format uses the
            // default locale, so the decimal separator can differ between devices.
            String floatStr = String.format("%.1fx", speed);
            float sLength = textPaint.measureText(floatStr);
            float minSpeedWidth = Layout.padding + (sLength + (Layout.padding * 2));
            if (timeLineWidth > minSpeedWidth && right > minSpeedWidth
                    && timeLineWidth - left > minSpeedWidth) {
                canvas.drawText(floatStr, visibleLeft + (Layout.padding * 2),
                        getMeasuredHeight() - Layout.lineWidth - Layout.padding * 2, textPaint);
            }
            // The width of the name's text bounds serves as its natural width when ellipsize
            // decides whether it fits.
            labelPaint.getTextBounds(name, 0, name.length(), textBounds);
            float bStop = (textBounds.right - textBounds.left);
            float nameX = visibleLeft + (Layout.padding * 2);
            name = ellipsize(start, name, bStop, nameX, labelPaint);
            // labelPaint is shared by the name and the text labels, so its colour is set again
            // right before each use.
            labelPaint.setColor(speedColor);
            canvas.drawText(name, nameX,
                    textTop + Layout.lineWidth, labelPaint);
        }
        // Mode 5 assumes the selected view is a TimeLineTextView; any other type throws at this
        // cast.
        if (timeLineLayout.getSelectedView().entity.getMode() == 5) {
            String textContent = ((TimeLineTextView) timeLineLayout.getSelectedView()).textEntity.getTextEntity().getText();
            labelPaint.getTextBounds(textContent, 0, textContent.length(), textBounds);
            float bStop = (textBounds.right - textBounds.left);
            float textX = visibleLeft + (Layout.padding * 2);
            textContent = ellipsize(start, textContent, bStop, textX, labelPaint);
            labelPaint.setColor(textColor);
            canvas.drawText(textContent, textX,
                    textTop + Layout.lineWidth, labelPaint);
        }

        // When any animation is enabled, a strip of height q4 is filled along the bottom. The
        // start and end animations are drawn as nine-patch bars from the left and right margins.
        // Each bar is the animation duration times pixelPerMSRatio times 1000 pixels wide, so 0.5
        // with a ratio of 0.1 gives 50 px.
        AnimEntity selectedAnim = SelectedAnimHelper.INSTANCE.getSelectedAnim();
        if (selectedAnim.isOpenStartAnim() || selectedAnim.isOpenAllAnim() || selectedAnim.isOpenEndAnim()) {
            int frameHeight = getResources().getDimensionPixelOffset(R.dimen.q4);
            canvas.drawRect(left, getMeasuredHeight() - frameHeight, getMeasuredWidth(), getMeasuredHeight(), animPaint);
            if (selectedAnim.isOpenStartAnim()) {
                int startAnimWidth = (int) (selectedAnim.getStartAnimDuration() * timeLineLayout.pixelPerMSRatio * 1000);
                int textHeight = getResources().getDimensionPixelOffset(R.dimen.mi);
                // The bar is textHeight tall and centred on the strip's middle. With height 200,
                // frameHeight 40 and textHeight 20, it spans y 170 to y 190.
                startAnimDrawable.setBounds(new Rect(minStartPadding, getMeasuredHeight() - frameHeight / 2 + textHeight / 2 - textHeight, startAnimWidth + minStartPadding, getMeasuredHeight() - frameHeight / 2 + textHeight / 2));
                startAnimDrawable.draw(canvas);
            }
            if (selectedAnim.isOpenEndAnim()) {
                int endAnimWidth = (int) (selectedAnim.getEndAnimDuration() * timeLineLayout.pixelPerMSRatio * 1000);
                int textHeight = getResources().getDimensionPixelOffset(R.dimen.mi);
                endAnimDrawable.setBounds(new Rect(getMeasuredWidth() - minStartPadding - endAnimWidth, getMeasuredHeight() - frameHeight / 2 + textHeight / 2 - textHeight, getMeasuredWidth() - minStartPadding, getMeasuredHeight() - frameHeight / 2 + textHeight / 2));
                endAnimDrawable.draw(canvas);
            }
            if (selectedAnim.isOpenAllAnim()) {
                // A dot is drawn every dotWidth pixels across the item. Clamping dotWidth to at
                // least 1 keeps the loop finite when the duration is zero.
                int dotWidth = Math.max((int) (selectedAnim.getAllAnimDuration() * timeLineLayout.pixelPerMSRatio * 1000), 1);
                int dotPadding = minStartPadding + dotWidth;
                int length2 = getMeasuredWidth() - minStartPadding;
                while (dotPadding <= length2) {
                    canvas.drawPoint(dotPadding, getMeasuredHeight() - frameHeight / 2, dotPaint);
                    dotPadding += dotWidth;
                }
            }
        }

        // Each keyframe time is shifted by the video's start offset for video tracks, then drawn
        // as a marker centred at its pixel position. The first keyframe near the playhead gets the
        // focus bitmap, and its time is cached in TimeLineHelper; the cache is null when no
        // keyframe matches or there is no map.
        TreeMap<Float, TimeLineEntity> frameMap = timeLineLayout.getSelectedView().getFrameMap();
        if (frameMap != null) {
            Float adTime = null;
            for (Map.Entry<Float, TimeLineEntity> entry : frameMap.entrySet()) {
                Bitmap bitmap = frameBitmap;
                float frameTime = entry.getKey();
                if (timeLineLayout.getSelectedView() instanceof VideoTrackView) {
                    frameTime -= ((VideoTrackView) timeLineLayout.getSelectedView()).getTimeLineVideoEntity().getStartVideoTime();
                }
                //需要高亮
                if (adTime == null && Math.abs(frameTime - (timeLineLayout.getCurrentTime() - timeLineLayout.getSelectedView().entity.getStartTime())) * timeLineLayout.pixelPerMSRatio <= focusFrame.getWidth() / 2) {
                    bitmap = focusFrame;
                    adTime = frameTime;
                }
                int x = (int) (minStartPadding + (frameTime * timeLineLayout.pixelPerMSRatio) - bitmap.getScaledWidth(canvas) / 2);
                Rect oldRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                Rect rect = new Rect(x, (getMeasuredHeight() - bitmap.getHeight()) / 2, x + bitmap.getWidth(), (getMeasuredHeight() - bitmap.getHeight()) / 2 + bitmap.getHeight());
                canvas.drawBitmap(bitmap, oldRect, rect, null);
            }
            timeLineHelper.setCachedTime(adTime);
        } else {
            timeLineHelper.setCachedTime(null);
        }
        // A selected item gets the enabled handle bitmaps, drawn with a fresh Paint; otherwise the
        // disabled ones are drawn with a null paint. Each handle fills one edgeMargin-wide column
        // at the left or right.
        boolean isSelected = timeLineLayout.viewContainerManager.selectionHelper.isSelected(timeLineLayout.getSelectedView());
        if (isSelected) {
            Paint paint = new Paint();
            drawHandle(canvas, leftHandle, 0, paint);
            drawHandle(canvas, rightHandle, getMeasuredWidth() - Layout.edgeMargin, paint);
        } else {
            // Only the unselected branch resets linePaint's colour; the selected branch draws the
            // border lines with whatever colour linePaint already holds.
            linePaint.setColor(ContextCompat.getColor(getContext(), R.color.c1));
            drawHandle(canvas, leftHandleDisabled, 0, null);
            drawHandle(canvas, rightHandleDisabled, getMeasuredWidth() - Layout.edgeMargin, null);
        }
        // The top and bottom border lines run between the two handle columns, inset by
        // Layout.verticalMargin from each edge.
        canvas.drawLine(Layout.edgeMargin, Layout.verticalMargin, getMeasuredWidth() - Layout.edgeMargin, Layout.verticalMargin, linePaint);
        canvas.drawLine(Layout.edgeMargin, getMeasuredHeight() - Layout.verticalMargin, getMeasuredWidth() - Layout.edgeMargin, getMeasuredHeight() - Layout.verticalMargin, linePaint);
    }


    /**
     * The height switches between expanded and collapsed with the selection state, and onMeasure
     * uses it.
     */
    public final int heightForState() {
        boolean isSelected = timeLineLayout.viewContainerManager.selectionHelper.isSelected(timeLineLayout.getSelectedView());
        return isSelected ? Layout.heightExpanded : Layout.heightCollapsed;
    }

    /**
     * The pixel delta first goes through the adsorption manager, using the item's left or right
     * edge. The result is converted to milliseconds and applied to the start or end time. The
     * return value is measured from the entity afterwards, so it reflects the change the entity
     * accepted. For example, with a ratio of 0.1, a step of 20 px adds 200 ms.
     */
    public final float applyDragDelta(float delta) {
        TimeLineEntity entity = timeLineLayout.getSelectedView().entity;
        if (dragMode == DRAG_MODE_START) {
            float startTime = entity.getStartTime();
            float step = timeLineLayout.getAdsorptionManager().adsorb(delta, timeLineLayout.getSelectedView().getLeft(), timeLineLayout.getSelectedView());
            entity.addStartTime(step / timeLineLayout.pixelPerMSRatio);
            return (entity.getStartTime() - startTime) * timeLineLayout.pixelPerMSRatio;
        }
        if (dragMode == DRAG_MODE_END) {
            float endTime = entity.endTime();
            float step = timeLineLayout.getAdsorptionManager().adsorb(delta, timeLineLayout.getSelectedView().getRight(), timeLineLayout.getSelectedView());
            entity.addEndTime(step / timeLineLayout.pixelPerMSRatio);
            return (entity.endTime() - endTime) * timeLineLayout.pixelPerMSRatio;
        }
        // In reset mode nothing moves, and the handler's scroll change is zero.
        return 0;
    }

    /**
     * Moving the view changes which part of the item is on screen, so the view is redrawn.
     */
    @Override
    public void offsetLeftAndRight(int offset) {
        super.offsetLeftAndRight(offset);
        invalidate();
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. The width is the selected item's width plus one
        // edgeMargin on each side for the handles.
        int width = timeLineLayout.getSelectedView().getMeasuredWidth() + Layout.edgeMargin * 2;
        int height = heightForState();
        setMeasuredDimension(width, height);
    }

    /**
     * Cuts content so that text starting at offset stays left of maxWidth, estimating an average
     * character width from measureText. For example, 30 characters measuring 300 give 10 px each.
     * With offset 50, maxWidth 200 and width 300, 150 px are free and 15 characters fit; 4 are
     * removed, leaving 11 plus "…".
     */
    public final String ellipsize(float maxWidth, String content, float width, float offset, Paint labelPaint) {
        int length = content.length();

        int charWidth = (int) (labelPaint.measureText(content) / length);

        float availableWidth = width;
        if (offset + width > maxWidth) {
            availableWidth = maxWidth - offset;
        }
        if (width > availableWidth) {
            //可容纳字符
            int contentWidth = (int) Math.floor(availableWidth / charWidth);
            int removeWidth = (int) (contentWidth * 0.1 + 3);
            // The label is blanked instead of shortened when at most one character fits, when the
            // count removed for the ellipsis would use up all that fit, or when the content length
            // is no larger than the fitting count.
            if (contentWidth <= 1 || length <= contentWidth || contentWidth <= removeWidth) {
                content = "";
            } else {
                content = TextUtils.concat(content.substring(0, contentWidth - removeWidth), "…").toString();
            }
        }
        return content;
    }

    /**
     * The whole bitmap is stretched to an edgeMargin-wide column spanning the full view height,
     * starting at x = offset.
     */
    public final void drawHandle(Canvas canvas, Bitmap bitmap, int offset, Paint paint) {
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(offset, 0, Layout.edgeMargin + offset, getMeasuredHeight()), paint);
    }
}
