/*
 * Base view for one clip on the editing timeline. It sizes itself from the clip's duration and the
 * layout's pixel-per-millisecond scale, and draws either an outline or a content band depending on
 * grouping and expansion. setup must run first: it links the layout and entity that every other
 * method reads, creates the optional indicator as a sibling in the layout, and registers the
 * observer that records or moves keyframes when the selected clip's entity changes. Drag handlers
 * call updateFrameValue, which interpolates between keyframes. While this view is selected, its
 * offset and translation changes are mirrored onto the layout's cut controller.
 */
package app.timeline.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.entity.core.AnimationEntity;
import com.faceunity.arvideo.entity.core.EntityObserver;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.faceunity.arvideo.entity.time_line.TransitionsEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.util.Map;
import java.util.TreeMap;

import androidx.core.content.ContextCompat;
import app.common.util.text.StringDecoder;

import app.core.engine.ConfigLoader;
import app.filter.adjust.GlHelpers.ClipMaskHelper;
import app.timeline.view.TimeLineHelper;
import app.render.mvp.MVPRectProvider;
import app.render.mvp.MvpTransform;
import app.render.mvp.MVPProvider;
import app.video.editor.timeline.canvas.transform.TimeLineDimens;
import app.net.tools.httpext.livedata.ViewUtils;
import app.core.engine.project.BitmapUtils;
import app.core.engine.project.TraceLog;

/**
 * Subclasses must implement layoutContent and createCopy; the other hooks default to empty bodies,
 * null or zero.
 */
abstract public class TimeLineItemView extends View {

    /**
     * The clip's data; the size, frame and observer paths all read it, so it is null until setup
     * assigns it.
     */
    public TimeLineEntity entity;
    public TimeLineLayout layout;
    /** 同 layout，调用方的另一个名字 */
    public TimeLineLayout timeLineLayout;
    /** 同 entity，调用方的另外两个名字 */
    public TimeLineEntity timeLineEntity;
    public TimeLineEntity mTimeLineEntity;
    /** 主轨片段开头的转场 */
    public TransitionsEntity mTransitionsEntity;

    /**
     * Shared fill paint; each drawing branch of onDraw sets its color first, because the expanded
     * branch switches it to a different color resource.
     */
    public Paint paint;
    public TransitionPreviewView transitionsView;
    /**
     * Owns the off-screen buffer that applyMask draws into; recycleResources releases it.
     */
    public ClipMaskHelper maskHelper;
    /**
     * Created only when setup is called with showIndicator, so it is null otherwise; it lives in
     * the layout beside this view, not inside it.
     */
    public TimeLineThumbnailView indicatorView;

    /**
     * Releases each non-null transition effect and filter of the preview, then its renderer, then
     * the mask buffer.
     */
    public void recycleResources() {
        if (transitionsView != null) {
            if (transitionsView.slideTransition != null) {
                transitionsView.slideTransition.release();
            }
            if (transitionsView.ratioTransition != null) {
                transitionsView.ratioTransition.release();
            }
            if (transitionsView.alphaTransition != null) {
                transitionsView.alphaTransition.release();
            }
            if (transitionsView.gpuFilter != null) {
                transitionsView.gpuFilter.release();
            }
            transitionsView.glRenderer.release();
        }
        maskHelper.release();
    }

    /**
     * Keyframes sorted by time key; TreeMap ordering is what lets updateFrameValue find neighbours
     * in a single ascending pass.
     */
    public TreeMap<Float, TimeLineEntity> getFrameMap() {
        return entity.getFrameMap();
    }

    /**
     * getPaintColorId is a virtual call made during construction, so a subclass override runs
     * before that subclass's own fields are initialized.
     */
    public TimeLineItemView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ContextCompat.getColor(context, getPaintColorId()));
        paint.setStrokeWidth(TimeLineDimens.lineWidth);
        maskHelper = new ClipMaskHelper();
    }

    /**
     * Grouped views use a fixed width only while the group progress is positive. Otherwise the
     * width is duration times pixelPerMSRatio, rounded up: for example, 2510 ms at 0.05 px/ms
     * gives 125.5, so 126 px.
     */
    public int calcWidth() {
        if (layout.viewContainerManager.trackGroup.views.containsKey(this) && layout.groupProgress > 0) {
            return TimeLineDimens.groupedWidth;
        }
        return (int) Math.ceil(entity.duration() * layout.pixelPerMSRatio);
    }

    /**
     * Checks run in priority order: the grouped height wins over the expanded height, which
     * applies only when this is the selected view and it is expanded.
     */
    public int calcHeight(){
        if (layout.viewContainerManager.trackGroup.views.containsKey(this)){
            return TimeLineDimens.groupedHeight;
        }
        if (layout.getSelectedView() == this && layout.viewContainerManager.expandHelper.isExpanded(layout.getSelectedView())){
            return TimeLineDimens.trackHeight + TimeLineDimens.expandHeight;
        }
        return TimeLineDimens.defaultHeight;
    }

    /**
     * The measure specs are ignored for this view's own size; they are only forwarded to the
     * indicator while the selected view is expanded.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (layout.viewContainerManager.expandHelper.isExpanded(layout.getSelectedView())) {
            indicatorView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(calcWidth(), calcHeight());
    }

    /**
     * Three cases. Grouped with no indicator draws content inside line-width margins. Selected and
     * expanded draws a left edge, then either a filled band or content in the expansion area.
     * Every other case draws only the outline and returns without drawContent.
     */
    @Override
    public void onDraw(Canvas canvas) {
        final int w = getMeasuredWidth();
        int top, bottom;
        if (layout.viewContainerManager.trackGroup.views.containsKey(this) && isIndicatorHidden()) {
            bottom = TimeLineDimens.groupedHeight - TimeLineDimens.lineWidth;
            if (transitionsView.getVisibility() == VISIBLE) {
                // 裁掉左上角转场所占的三角区域
                Path mPath = new Path();
                mPath.moveTo(0, 0);
                mPath.lineTo(0, bottom);
                mPath.lineTo(transitionsView.getTransitionWidth(), 0);
                // clipOutPath exists from API 28; on older versions, XOR with the current clip
                // excludes the same triangle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    canvas.clipOutPath(mPath);
                } else {
                    canvas.clipPath(mPath, Region.Op.XOR);
                }
            }
            top = TimeLineDimens.lineWidth;
        }
        else if (layout.getSelectedView() == this && layout.viewContainerManager.expandHelper.isExpanded(layout.getSelectedView())){
            // The left edge uses the c1 color, which is why the other branches must reset the
            // paint color before drawing.
            paint.setColor(ContextCompat.getColor(getContext(), R.color.c1));
            canvas.drawLines(
                    new float[]{
                            TimeLineDimens.lineInset, TimeLineDimens.lineInset,
                            TimeLineDimens.lineInset, TimeLineDimens.lineInset + TimeLineDimens.trackHeight
                    }, paint);
            // Indicator type 1 fills the expansion band with the clip color and skips drawContent.
            if (getIndicatorType() == 1) {
                paint.setColor(ContextCompat.getColor(getContext(), getPaintColorId()));
                canvas.drawRect(new RectF(0, TimeLineDimens.trackHeight + TimeLineDimens.lineWidth, w, TimeLineDimens.trackHeight + TimeLineDimens.expandHeight - TimeLineDimens.lineWidth), paint);
                return;
            }
            top = TimeLineDimens.trackHeight + TimeLineDimens.lineWidth;
            bottom = TimeLineDimens.trackHeight + TimeLineDimens.expandHeight - TimeLineDimens.lineWidth;
        }
        else{
            paint.setColor(ContextCompat.getColor(getContext(), getPaintColorId()));
            // drawLines reads four floats per segment, so these twelve values draw three lines:
            // the left edge, the bottom and the right edge, leaving the top open.
            canvas.drawLines(
                    new float[]{
                            TimeLineDimens.lineInset, TimeLineDimens.lineInset,
                            TimeLineDimens.lineInset, TimeLineDimens.lineInset + TimeLineDimens.trackHeight,

                            TimeLineDimens.lineInset, TimeLineDimens.lineInset + TimeLineDimens.trackHeight,
                            w - TimeLineDimens.lineInset, TimeLineDimens.lineInset + TimeLineDimens.trackHeight,

                            w - TimeLineDimens.lineInset, TimeLineDimens.lineInset + TimeLineDimens.trackHeight,
                            w - TimeLineDimens.lineInset, TimeLineDimens.lineInset,
                    }, paint);
            return;
        }
        drawContent(canvas,0, top, w, bottom);
    }

    /**
     * Empty hook that subclasses override; onDraw always passes left as 0 and right as the
     * measured width.
     */
    public void drawContent(Canvas canvas, int left, int top, int right, int bottom) {

    }

    /**
     * Clamps the GL scroll position into [0, timeLength] and tests whether it lies between this
     * view's left and right edges, both shifted by ViewUtils.toastCount. For example, a scroll of
     * -40 is treated as 0, so the view counts only if its left edge is at or before toastCount.
     */
    public boolean isInViewport() {
        final float scrollX = layout.getGLScrollX();
        final float width = layout.getTimeLength();
        float startX = getLeft() - ViewUtils.toastCount;
        float endX = getRight() - ViewUtils.toastCount;
        float fromX = Math.max(0, Math.min(scrollX, width));
        return startX <= fromX && fromX <= endX;
    }

    /**
     * Returns the input texture unchanged when either size is not positive or the view is off the
     * scroll position. Otherwise the buffer is sized, then bound, then filled by layoutContent,
     * and the mask's texture replaces the input.
     */
    public int applyMask(int textureId, int w, int h) {
        if (w <= 0 || h <= 0 || !isInViewport()) {
            return textureId;
        }
        maskHelper.setSize(w, h);
        maskHelper.bind();
        layoutContent(textureId, w, h);
        return maskHelper.getTextureId();
    }

    public TimeLineEntity getTimeLineEntity() {
        return entity;
    }

    // 在已绑定的蒙版缓冲中绘制内容
    public abstract void layoutContent(int textureId, int w, int h);

    /**
     * Selecting calls requestLayout because calcHeight and onMeasure depend on which view is
     * selected; both paths use indicatorView, so setup must have been called with showIndicator.
     */
    public void setTimeLineSelected(boolean selected) {
        if (selected) {
            layout.setSelectedView(this);
            indicatorView.setImageResource(getSelectedIndicatorImg());
            requestLayout();
        } else {
            indicatorView.setImageResource(getNormalIndicatorImg());
        }
    }

    /** 在预览上有位置、可排列图层顺序的片段：视频、图片、文字、贴纸 */
    public boolean isLayer() {
        // Membership test on the entity's mode value; any other mode counts as a non-layer.
        int mode = entity.getMode();
        return mode == 1 || mode == 2 || mode == 5 || mode == 11 || mode == 12 || mode == 13;
    }

    /**
     * Type 0 means hidden, and the base getIndicatorType always returns 0, so only subclasses that
     * override it show an indicator.
     */
    public boolean isIndicatorHidden() {
        return getIndicatorType() == 0;
    }

    public int getIndicatorType(){
        return 0;
    }

    public int getNormalIndicatorImg() {
        return R.drawable.nw;
    }

    public int getSelectedIndicatorImg() {
        return R.drawable.nx;
    }

    public int getPaintColorId() {
        return R.color.cr;
    }

    /**
     * Stores the same layout and entity under several field names so that callers using any alias
     * see the same objects.
     */
    public void setup(final TimeLineLayout layout, final TimeLineEntity entity, boolean showIndicator) {
        this.layout = layout;
        this.timeLineLayout = layout;
        this.entity = entity;
        this.timeLineEntity = entity;
        this.mTimeLineEntity = entity;
        this.mTransitionsEntity = TimeLineLayout.transitionOf(entity);
        if (showIndicator) {
            indicatorView = new TimeLineThumbnailView(getContext());
            indicatorView.timeLineItem = this;
            // In render mode the indicator draws on a hardware layer, and paint2 uses DST_IN,
            // which keeps the indicator's pixels only where the overlay bitmap is opaque; clipRect
            // spans the whole bitmap as its source rectangle.
            if (indicatorView.isRenderMode()) {
                // 指示器通过蒙版图裁剪显示
                Paint layerPaint = new Paint();
                layerPaint.setAntiAlias(true);
                layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                indicatorView.setLayerType(LAYER_TYPE_HARDWARE, layerPaint);
                indicatorView.paint2 = new Paint();
                indicatorView.paint2.setAntiAlias(true);
                indicatorView.paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                indicatorView.overlayBitmap = BitmapUtils.decodeRawResource(indicatorView.getResources(), R.drawable.nw);
                indicatorView.clipRect = new Rect(0, 0, indicatorView.overlayBitmap.getWidth(), indicatorView.overlayBitmap.getHeight());
            }
            // Starts with the selected image even before selection; setTimeLineSelected swaps it
            // later.
            indicatorView.setImageResource(getSelectedIndicatorImg());
            // Added to the layout rather than to this view, which is why removeFromLayout removes
            // it separately.
            this.layout.addView(indicatorView);
        }

        // The observer acts only when the frame map is non-empty, the config is loaded and this
        // view is the layout's selected view; it then records or moves a keyframe on the helper's
        // selected view.
        this.entity.setChangeObserver(new EntityObserver() {
            @Override
            public boolean isObserver(String fieldName) {
                return !fieldName.equals(StringDecoder.decode(new byte[]{}, ""));
            }

            @Override
            public void onValueChange() {
                if (getFrameMap() == null || getFrameMap().size() < 1) {
                    return;
                }

                if (!ConfigLoader.initialized) {
                    return;
                }
                if (null == TimeLineItemView.this.layout.getSelectedView()) {
                    return;
                }
                if (TimeLineItemView.this.layout.getSelectedView() != TimeLineItemView.this) {
                    return;
                }
                // With no saved time, the first change only remembers the current time and adds no
                // keyframe.
                if (TimeLineHelper.INSTANCE.getLastTime() == null) {
                    TimeLineHelper.INSTANCE.saveCurrentTime();
                } else {
                    Float lastTime = TimeLineHelper.INSTANCE.getLastTime();
                    float currentTime = TimeLineHelper.INSTANCE.getCurrentTime();
                    // Comparing a Float with a float unboxes, so this is a value comparison;
                    // lastTime is already known to be non-null here.
                    if (lastTime != null && lastTime == currentTime) {
                        // 时间未变：在当前时间记录一帧
                        TimeLineItemView currentPlayTime = TimeLineHelper.INSTANCE.getTimeLineLayout().getSelectedView();
                        if (currentPlayTime != null) {
                            // put replaces any keyframe already at this time, so repeated edits at
                            // one time keep only the latest clone.
                            currentPlayTime.getFrameMap().put(TimeLineHelper.INSTANCE.getCurrentTime(), currentPlayTime.getTimeLineEntity().cloneNotFrame());
                        }
                        TimeLineHelper.INSTANCE.notifyFrameChanged();
                    } else {
                        // 时间已变：把上一时间的帧移到当前时间
                        TimeLineItemView currentPlayTime = TimeLineHelper.INSTANCE.getTimeLineLayout().getSelectedView();
                        if (currentPlayTime != null) {
                            Float lastTimeValue = TimeLineHelper.INSTANCE.getLastTime();
                            // Without a frame at the saved time there is nothing to move, so it
                            // logs and returns without notifying.
                            if (lastTimeValue == null || currentPlayTime.getFrameMap().get(lastTimeValue) == null) {
                                TraceLog.log(StringDecoder.decode(new byte[]{}, ""));
                                return;
                            }
                            // The clone is read from the old key before that key is removed;
                            // swapping these two steps would store null. For example, with saved
                            // time 400 and current time 600, the frame ends up only at 600.
                            currentPlayTime.getFrameMap().put(TimeLineHelper.INSTANCE.getCurrentTime(), currentPlayTime.getFrameMap().get(lastTimeValue).cloneNotFrame());
                            TimeLineEntity timeLineEntity = currentPlayTime.getFrameMap().remove(lastTimeValue);
                        }

                        TimeLineHelper.INSTANCE.notifyFrameChanged();
                    }
                }
            }
        });
    }

    public String getPage() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    public Bitmap getFirstBitmap() {
        return null;
    }

    public int getResWidth() {
        return 0;
    }

    public int getResHeight() {
        return 0;
    }

    public MVPProvider getGLTransformControl() {
        return null;
    }

    public MVPRectProvider getGLTouchControl() {
        return null;
    }

    public void onLayoutChange() {

    }

    /** 播放中时间推进到 time（毫秒） */
    public void onPlayTimeUpdate(float time) {
    }

    /** 播放停止 */
    public void onPlayStop() {
    }

    //region 编辑交互
    public void onReset() {

    }

    /**
     * The argument is used as a timeline time. After the frame values are recomputed, an
     * MvpTransform touch control is updated so the preview box matches the new values.
     */
    public void onBodyDrag(float mouseDx) {
        updateFrameValue(mouseDx);
        MVPRectProvider touchControl;
        touchControl = getGLTouchControl();
        if (touchControl instanceof MvpTransform) {
            ((MvpTransform) touchControl).update();
        }
    }

    /**
     * Same two steps as onBodyDrag.
     */
    public void onLeftHandleDrag(float mouseDx) {
        updateFrameValue(mouseDx);
        MVPRectProvider touchControl;
        touchControl = getGLTouchControl();
        if (touchControl instanceof MvpTransform) {
            ((MvpTransform) touchControl).update();
        }
    }

    /**
     * Same two steps as onBodyDrag.
     */
    public void onRightHandleDrag(float mouseDx) {
        updateFrameValue(mouseDx);
        MVPRectProvider touchControl;
        touchControl = getGLTouchControl();
        if (touchControl instanceof MvpTransform) {
            ((MvpTransform) touchControl).update();
        }
    }
    //endregion

    public abstract TimeLineItemView createCopy();

    //region Move

    public void removeFromLayout() {
        layout.removeView(this);
        layout.removeView(indicatorView);
    }

    /**
     * 1. 计算当前帧号之间的差值
     * 2.根据当前帧的TreeMap设置entity的属性
     */
    public void updateFrameValue(Float mouseDx) {
        // Only the first matching branch runs, so a view that matches several checks refreshes its
        // mask entity through the earliest one, before any keyframes are read.
        if(this instanceof VideoTrackView) {
            ((VideoTrackView) this).getCalcMaskEntity();
        }
        else if(this instanceof MaskCallbacks) {
            MaskCallbacks temp = (MaskCallbacks)this;
            temp.getCalcMaskEntity();
        }
        else if(this instanceof TimeLineTextView) {
            TimeLineTextView temp = (TimeLineTextView)this;
            temp.getCalcMaskEntity();
        }
        else if(this instanceof TimeLineStickerView) {
            ((TimeLineStickerView) this).getCalcMaskEntity();
        }

        // There is nothing to apply without keyframes, and only an AnimationEntity can receive
        // frame values.
        if(getFrameMap() == null || getFrameMap().size() == 0) {
            return;
        }
        if(!(entity instanceof AnimationEntity)) {
            TraceLog.log(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if(getFrameMap().firstEntry().getClass().equals(getClass())) {
            TraceLog.log(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Times are clip-relative: mouseDx minus the clip start. For video clips,
        // getStartVideoTime is added to the time and to both bounds, so keys are compared in
        // source-video time.
        float videoStartTime = 0f;
        TreeMap<Float, TimeLineEntity> ifelseEntity = getFrameMap();
        float currentTime = mouseDx - entity.getStartTime();
        // 没有找到后一帧时的标记值
        float noAfterValue = entity.duration() + 1;
        float videoEndTime = entity.duration();
        float lastKey = ifelseEntity.lastKey();
        TimeLineEntity timeLineEntity = entity;
        if(timeLineEntity instanceof TimeLineVideoEntity) {
            TimeLineVideoEntity video = ((TimeLineVideoEntity) timeLineEntity);
            currentTime += video.getStartVideoTime();
            videoStartTime += video.getStartVideoTime();
            videoEndTime += video.getStartVideoTime();
        }

        float afterTimeValue = noAfterValue;
        float firstTimeValue = 0f;
        float beforeTimeValue = -1f;
        // In one ascending pass, before ends as the last key at or below the time, after as the
        // first key at or above it within the end bound, first as the first key at or after the
        // start, and lastKey as the last key not past the end.
        for (Map.Entry<Float, TimeLineEntity> entry : ifelseEntity.entrySet()){
            if(entry.getKey() <= currentTime && entry.getKey() >= videoStartTime) {
                beforeTimeValue = entry.getKey();
            }
            if(entry.getKey() >= currentTime && entry.getKey() <= videoEndTime && afterTimeValue == noAfterValue) {
                afterTimeValue = entry.getKey();
            }
            if(entry.getKey() >= videoStartTime && firstTimeValue == 0) {
                firstTimeValue = entry.getKey();
            }
            if(entry.getKey() <= videoEndTime) {
                lastKey = entry.getKey();
            }
        }
        // When no key was recorded as first, the map's smallest key is used.
        if (firstTimeValue == 0){
            firstTimeValue = ifelseEntity.firstKey();
        }

        // Worked example: start 1000, mouseDx 1500, duration 1000 and keys 200, 400 and 800 give
        // time 500, before 400 and after 800. The exact-key and single-key checks miss, so values
        // are interpolated with fraction (500-400)/(800-400) = 0.25.
        if(ifelseEntity.get(currentTime) != null) {
            ((AnimationEntity)this.entity).setFrameValue(ifelseEntity.get(currentTime));
            return;
        }
        if(ifelseEntity.size() == 1){
            ((AnimationEntity)this.entity).setFrameValue(ifelseEntity.get(ifelseEntity.firstKey()));
            return;
        }
        // A time before every in-range key takes the first key's frame; a time with no key after
        // it takes lastKey's frame.
        if(beforeTimeValue == -1) {
            ((AnimationEntity)this.entity).setFrameValue(ifelseEntity.get(firstTimeValue));
        }
        else if(afterTimeValue != noAfterValue) {
            if(this.entity instanceof AnimationEntity) {
                ((AnimationEntity)this.entity).setFrameValue(ifelseEntity.get(beforeTimeValue),
                        ifelseEntity.get(afterTimeValue),
                        (currentTime - beforeTimeValue)/(afterTimeValue - beforeTimeValue));
            }
        }
        else {
            ((AnimationEntity)this.entity).setFrameValue(ifelseEntity.get(lastKey));
        }

        String beforeLog = StringDecoder.decode(new byte[]{}, "") + ifelseEntity.get(beforeTimeValue);
        String afterLog = StringDecoder.decode(new byte[]{}, "") + ifelseEntity.get(afterTimeValue);
        String entityLog = StringDecoder.decode(new byte[]{}, "") + this.entity;
    }

    //endregion

    public TransitionPreviewView getTimeLineMainTransitionsView() {
        return transitionsView;
    }

    /**
     * Also redraws the transition preview, so it stays in step with this view.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (null != transitionsView) {
            transitionsView.invalidate();
        }
    }

    /**
     * While this view is selected, the cut controller gets the same shift so its handles stay over
     * this clip.
     */
    @Override
    public void offsetLeftAndRight(int offset) {
        super.offsetLeftAndRight(offset);
        if (this == layout.getSelectedView()) {
            layout.cutController.offsetLeftAndRight(offset);
        }
    }

    /**
     * Same mirroring as offsetLeftAndRight, for the vertical offset.
     */
    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        if (this == layout.getSelectedView()) {
            layout.cutController.offsetTopAndBottom(offset);
        }
    }

    /**
     * Same mirroring, applied to the horizontal translation.
     */
    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
        if (this == layout.getSelectedView()) {
            layout.cutController.setTranslationX(translationX);
        }
    }

    /**
     * Same mirroring, applied to the vertical translation.
     */
    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        if (this == layout.getSelectedView()) {
            layout.cutController.setTranslationY(translationY);
        }
    }

}
