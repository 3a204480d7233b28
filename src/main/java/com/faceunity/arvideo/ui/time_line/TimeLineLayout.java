/*
 * Scrollable timeline view with a main track of clips laid end to end and one overlay row per
 * overlay clip. The horizontal scroll position is the playhead: scrollX divided by pixelPerMSRatio
 * gives the current time in milliseconds. glScrollX mirrors it for the render thread, which
 * composes a preview frame in renderPreview. This view intercepts every touch and routes it to
 * fling scrolling, pinch zoom, tap selection or dragging the cut handles of the selected clip.
 * Finished drags become steps in historicalStepModel. State changes go out as numbered messages to
 * the handler passed to bindHandler.
 */
package com.faceunity.arvideo.ui.time_line;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.entity.ProjectEntity;
import com.faceunity.arvideo.entity.step.StepTimeLineCut;
import com.faceunity.arvideo.entity.step.StepTimeLineCutVideo;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.faceunity.arvideo.entity.time_line.TransitionsEntity;
import com.faceunity.arvideo.ui.view.GLTextureView;

import java.util.List;

import app.core.engine.project.TimelineGeometryKt;
import app.core.engine.timeline.effect.mvp.MaskValueObserver;
import app.editor.core.timeline.effect.previewframe.Layout;
import app.editor.module.timeline.view.helper.MaskEditor;
import app.facetrack.overlay.TouchEditor;
import app.net.tools.httpext.livedata.ViewUtils;
import app.render.mvp.CanvasRect;
import app.render.mvp.ClipRef;
import app.timeline.canvas.CanvasSizeProvider;
import app.timeline.canvas.ChildViewManager;
import app.timeline.canvas.TimeLineDriver;
import app.timeline.canvas.TimeLineHitTester;
import app.timeline.canvas.TimeLineSnapper;
import app.timeline.canvas.VideoClipFinder;
import app.timeline.canvas.ViewOperationManager;
import app.timeline.effect.TimeLineEditView;
import app.timeline.effect.TimeLineItemView;
import app.timeline.effect.TransitionPreviewView;
import app.timeline.effect.VideoTrackView;
import app.timeline.view.ChromaIdle;
import app.timeline.view.ChromaKeyController;
import app.timeline.view.HistoryDiffer;
import app.timeline.view.MaskMeshProcessor;
import app.timeline.view.PreviewGeometry;
import app.timeline.view.SelectedAnimHelper;
import app.timeline.view.TimeLineEffectHelper;
import app.timeline.view.TimeLineHelper;
import app.timeline.view.ToneEntityFinder;
import app.video.editor.timeline.canvas.transform.TimeLineDimens;
import app.video.timeline.MediaEntityManager;

/**
 * 时间轴：主轨（视频/图片片段首尾相接）与画中画轨（特效、文字、贴纸、音频……各占一行），
 * 播放头固定在屏幕中线，横向滚动即改变当前时间；双指缩放改变每毫秒的像素数。
 * 持有各个管理器：轨道容器、选中管理、历史步骤、预览命中、吸附、播放驱动、裁剪浮层、片段操作。
 */
public class TimeLineLayout extends ViewGroup {

    /** 轨道容器：主轨与画中画轨上的片段控件 */
    public ChildViewManager viewContainerManager;
    /**
     * The constructor sets trackManager and trackContainer to the same object as
     * viewContainerManager.
     */
    public ChildViewManager trackManager;
    public ChildViewManager trackContainer;
    /** 每毫秒对应的像素 */
    public float pixelPerMSRatio;
    /** 音视频播放与抽帧 */
    public MediaEntityManager stickyOffset;
    /** 选中片段的裁剪浮层 */
    public TimeLineEditView cutController;
    /**
     * Null until bindHandler runs; sendMessage and the add button both check for that.
     */
    public Handler mMainHandler;
    /** 主轨折叠进度，大于 0 时主轨片段按固定宽度显示 */
    public float groupProgress;
    /** 大于 0 时图片片段只画一张完整缩略图 */
    public float minScale;

    private GLTextureView mGLTextureView;
    private ProjectEntity projectEntity;
    /**
     * Created in bindHandler, so it is null before that, and endDrag records nothing then.
     */
    private MaskValueObserver historicalStepModel;
    private final CanvasSizeProvider localDataManager = new CanvasSizeProvider();
    private final MaskEditor selectManager;
    private final ViewOperationManager viewOperationManager;
    private final VideoClipFinder faceTrackManager;
    private final TimeLineHitTester glPreviewManager;
    private final TimeLineSnapper adsorptionManager;
    private final TimeLineDriver playManager;
    private final ImageView addMediaView;

    /**
     * At most one of selectedView and selectedTransitionsView is set, because each setter clears
     * the other.
     */
    private TimeLineItemView selectedView;
    private TimeLineItemView selectedTransitionsView;
    /** GL 线程读取的播放头位置（像素），与 scrollX 同步 */
    private volatile float glScrollX;
    /**
     * Requested visibility of the add button; the button stays hidden while the main track is
     * empty.
     */
    private boolean addMediaVisible = true;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final OverScroller scroller;
    /**
     * Side length of the square indicator and transition views, which are measured to exactly this
     * size.
     */
    private final int transitionSize;
    private final int rowGap;
    /**
     * True from the first scroll of a gesture until up or cancel, so message 3 is sent once per
     * gesture.
     */
    private boolean scrolling;
    /**
     * Copy of the selected clip's entity, taken when a handle is pressed and compared against in
     * endDrag.
     */
    private TimeLineEntity entityBeforeDrag;

    public TimeLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Children are not clipped to their bounds when drawn.
        setClipChildren(false);
        viewContainerManager = new ChildViewManager(this);
        trackManager = viewContainerManager;
        trackContainer = viewContainerManager;
        // Both containers start with empty entity lists until setProject fills them.
        viewContainerManager.mainContainer.entities = new java.util.ArrayList<>();
        viewContainerManager.sedContainer.entities = new java.util.ArrayList<>();
        selectManager = new MaskEditor(this);
        viewOperationManager = new ViewOperationManager(this);
        faceTrackManager = new VideoClipFinder(this);
        glPreviewManager = new TimeLineHitTester(this);
        glPreviewManager.scale = 1f;
        glPreviewManager.canvasRect = new CanvasRect();
        adsorptionManager = new TimeLineSnapper(this);
        playManager = new TimeLineDriver(this);
        cutController = new TimeLineEditView(context);
        cutController.timeLineLayout = this;
        // Hidden until a clip is selected; setSelectedView2 toggles it.
        cutController.setVisibility(GONE);
        addView(cutController);
        transitionSize = dp(20);
        rowGap = dp(6);
        addMediaView = new ImageView(context);
        addMediaView.setImageResource(R.drawable.la);
        // Sends message 300, with true as its object, to the main handler if one is bound.
        addMediaView.setOnClickListener(v -> {
            if (mMainHandler != null) {
                mMainHandler.obtainMessage(300, true).sendToTarget();
            }
        });
        addView(addMediaView);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Static references that let these helpers reach this view; a later instance overwrites
        // them.
        TouchEditor.timeLineLayout = this;
        TimelineGeometryKt.timeLineLayout = this;
        attachSelectionHelpers();
    }

    /**
     * Truncates rather than rounds, unlike TimeLineDimens: 6 dp at density 2.625 is 15.75 and
     * gives 15 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** 选中相关的单例都从这里读取时间轴 */
    private void attachSelectionHelpers() {
        ChromaIdle.instance.attachTimeLineLayout(this);
        ChromaKeyController.instance.attachTimeLineLayout(this);
        HistoryDiffer.INSTANCE.attachTimeLineLayout(this);
        SelectedAnimHelper.INSTANCE.attachTimeLineLayout(this);
        MaskMeshProcessor.instance.attachTimeLineLayout(this);
        PreviewGeometry.INSTANCE.attachTimeLineLayout(this);
        TimeLineHelper.INSTANCE.attachTimeLineLayout(this);
        ToneEntityFinder.INSTANCE.attachTimeLineLayout(this);
        TimeLineEffectHelper.INSTANCE.attachTimeLineLayout(this);
    }

    //region 绑定与工程

    public void bindHandler(Handler handler, GLTextureView glTextureView, MediaEntityManager videoParser) {
        // Messages, history steps and media access depend on this call; the history model is built
        // over both containers.
        mMainHandler = handler;
        mGLTextureView = glTextureView;
        stickyOffset = videoParser;
        historicalStepModel = new MaskValueObserver(this, handler,
                viewContainerManager.mainContainer, viewContainerManager.sedContainer);
    }

    /** 换一个工程：清空两条轨道，再按工程里的片段重建 */
    public void setProject(ProjectEntity project) {
        // Deselects before the containers are replaced, and again afterwards with a redraw. Scroll
        // returns to time 0, and message 0 (both tracks empty) or 1 is sent.
        setSelectedView2(null, false);
        projectEntity = project;
        localDataManager.projectEntity = project;
        viewContainerManager.sedContainer.setEntities(viewContainerManager, project.getSedTimeLineList(), true);
        viewContainerManager.mainContainer.setEntities(viewContainerManager, project.getMainTimeLineList(), false);
        setScrollX(0);
        setSelectedView2(null, true);
        sendMessage(isEmpty() ? 0 : 1);
        requestLayout();
    }

    public ProjectEntity getProjectEntity() {
        return projectEntity;
    }

    /** 工程封面：主轨第一个片段的图 */
    public String getProjectPage() {
        ClipRef main = viewContainerManager.mainContainer;
        // Returns an empty string rather than null when the main track has no clips.
        return main.isEmpty() ? "" : main.get(0).getPage();
    }

    /** 主轨第一个片段的首帧，没有片段时为 null */
    public Bitmap getFirstBitmap() {
        ClipRef main = viewContainerManager.mainContainer;
        return main.isEmpty() ? null : main.get(0).getFirstBitmap();
    }

    public CanvasSizeProvider getLocalDataManager() {
        return localDataManager;
    }

    public MaskValueObserver getHistoricalStepModel() {
        return historicalStepModel;
    }

    public MaskValueObserver getmHistoricalStepModel() {
        return historicalStepModel;
    }

    public MediaEntityManager getmVideoParser() {
        return stickyOffset;
    }

    public GLTextureView getmGLTextureView() {
        return mGLTextureView;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public Handler getMMainHandler() {
        return mMainHandler;
    }

    /**
     * Drops the message when no handler is bound.
     */
    private void sendMessage(int what) {
        if (mMainHandler != null) {
            mMainHandler.sendEmptyMessage(what);
        }
    }
    //endregion

    //region 管理器

    public MaskEditor getSelectManager() {
        return selectManager;
    }

    public ViewOperationManager getViewOperationManager() {
        return viewOperationManager;
    }

    public VideoClipFinder getFaceTrackManager() {
        return faceTrackManager;
    }

    public TimeLineHitTester getGLPreviewManager() {
        return glPreviewManager;
    }

    public TimeLineSnapper getAdsorptionManager() {
        return adsorptionManager;
    }

    public TimeLineDriver getPlayManager() {
        return playManager;
    }

    public TimeLineDriver getTimeLineDrive() {
        return playManager;
    }

    public ChildViewManager getChildViewManager() {
        return viewContainerManager;
    }

    public ClipRef getMainContainer() {
        return viewContainerManager.mainContainer;
    }

    public ClipRef getSedContainer() {
        return viewContainerManager.sedContainer;
    }

    public CanvasRect getCanvasRect() {
        return glPreviewManager.canvasRect;
    }

    /** 预览画面相对画布的缩放 */
    public float getCanvasScale() {
        return glPreviewManager.scale;
    }
    //endregion

    //region 选中

    public TimeLineItemView getSelectedView() {
        return selectedView;
    }

    public void setSelectedView(TimeLineItemView view) {
        setSelectedView2(view, true);
    }

    public void setSelectedView(TimeLineItemView view, boolean needInvalidate) {
        setSelectedView2(view, needInvalidate);
    }

    public void selectView(TimeLineItemView view, boolean needInvalidate) {
        setSelectedView2(view, needInvalidate);
    }

    /** 选中一个片段（null 取消选中），通知底部菜单切换 */
    public void setSelectedView2(TimeLineItemView view, boolean needInvalidate) {
        // The old clip is deselected only when it differs from the new one and has an indicator
        // view.
        TimeLineItemView old = selectedView;
        selectedView = view;
        selectedTransitionsView = null;
        viewContainerManager.selectedView = view;
        if (old != null && old != view && old.indicatorView != null) {
            old.setTimeLineSelected(false);
        }
        if (view != null && view.indicatorView != null) {
            view.indicatorView.setImageResource(view.getSelectedIndicatorImg());
        }
        // The cut overlay follows the selection and is raised above the clips; requestLayout then
        // moves it onto the new clip.
        cutController.setVisibility(view == null ? GONE : VISIBLE);
        cutController.bringToFront();
        viewContainerManager.sendSelectedMessage();
        sendMessage(6);
        requestLayout();
        if (needInvalidate) {
            invalidateAllViews();
        }
    }

    public TimeLineItemView getSelectedTransitionsView() {
        return selectedTransitionsView;
    }

    /** 选中主轨片段开头的转场 */
    public void setSelectedTransitionsView(TimeLineItemView view) {
        // Clears the clip selection without a redraw, then selects the transition and posts
        // message 209.
        setSelectedView2(null, false);
        selectedTransitionsView = view;
        sendMessage(209);
        invalidateAllViews();
    }

    /** 当前时间所在的主轨片段 */
    public TimeLineItemView getNowMainTimeLineView() {
        // Relies on main clips being in start order, as alignMainTrack leaves them: scanning from
        // the end, the first clip starting at or before the time holds that time. For example,
        // starts of 0, 3000 and 6000 at time 4500 give the second clip, and an empty track gives
        // null.
        float time = getCurrentTime();
        ClipRef main = viewContainerManager.mainContainer;
        for (int i = main.size() - 1; i >= 0; i--) {
            TimeLineEntity entity = main.get(i).getTimeLineEntity();
            if (entity.getStartTime() <= time) {
                return main.get(i);
            }
        }
        return main.isEmpty() ? null : main.get(0);
    }

    public void invalidateAllViews() {
        for (TimeLineItemView view : allItems()) {
            view.invalidate();
            if (view.indicatorView != null) {
                view.indicatorView.invalidate();
            }
        }
        cutController.invalidate();
        invalidate();
    }

    public void invalidateSelectedViews() {
        if (selectedView != null) {
            selectedView.invalidate();
        }
        cutController.invalidate();
    }
    //endregion

    //region 时间

    /** 播放头所在的时间，毫秒 */
    public float getCurrentTime() {
        // Returns 0 while the scale is unset or zero, which avoids a division by zero; for
        // example, glScrollX 300 at 0.1 px/ms gives 3000 ms.
        return pixelPerMSRatio > 0 ? glScrollX / pixelPerMSRatio : 0f;
    }

    public void setCurrentTime(float time) {
        // glScrollX keeps the exact value, but when scrollX actually changes, onScrollChanged
        // overwrites it with the rounded pixel.
        glScrollX = time * pixelPerMSRatio;
        setScrollX(Math.round(glScrollX));
    }

    /** 导出线程定位时间：GL 线程立刻按新时间渲染，界面随后跟上 */
    public void seekTo(float time) {
        // The posted setScrollX later rounds the value, and onScrollChanged then stores the
        // rounded pixel in glScrollX.
        glScrollX = time * pixelPerMSRatio;
        post(() -> setScrollX(Math.round(glScrollX)));
    }

    public float getPlaybackTime(boolean isEdit) {
        return getCurrentTime();
    }

    /** 所有片段的最晚结束时间 */
    public float getDuration() {
        // Returns 0 when there are no clips; otherwise the largest endTime over both tracks.
        float duration = 0f;
        for (TimeLineItemView view : allItems()) {
            duration = Math.max(duration, view.getTimeLineEntity().endTime());
        }
        return duration;
    }

    public float getMeasuredDuration() {
        return getDuration();
    }

    /** 时间轴内容的长度，像素 */
    public float getTimeLength() {
        // For example, 10000 ms at 0.05 px/ms is 500 px, the farthest the timeline can scroll.
        return getDuration() * pixelPerMSRatio;
    }

    public float getGLScrollX() {
        return glScrollX;
    }

    public int getContainerLength() {
        return viewContainerManager.mainContainer.size() + viewContainerManager.sedContainer.size();
    }

    public float getPixelPerMSRatio() {
        return pixelPerMSRatio;
    }

    public float getMPixelPerMSRatio() {
        return pixelPerMSRatio;
    }

    /** 改变缩放，保持当前时间不变 */
    public void setmPixelPerMSRatio(float ratio) {
        // The time is read with the old ratio before the new one is stored; for example, at 2000
        // ms, going from 0.1 to 0.2 px/ms moves scrollX from 200 to 400.
        float time = getCurrentTime();
        pixelPerMSRatio = ratio;
        glScrollX = time * ratio;
        setScrollX(Math.round(glScrollX));
        // Clip widths and positions depend on the ratio, so layout runs again.
        requestLayout();
    }

    /** 把滚动位置限制在内容之内 */
    public void clampScrollX(boolean notify) {
        // Truncated to whole pixels; message 5 is sent only when notify is true, whether or not
        // the position changed.
        int max = (int) getTimeLength();
        int x = Math.max(0, Math.min(getScrollX(), max));
        if (x != getScrollX()) {
            setScrollX(x);
        }
        if (notify) {
            sendMessage(5);
        }
    }

    /** GL 线程读的播放头跟上 scrollX */
    public void syncPlayState() {
        glScrollX = getScrollX();
    }

    public void syncTrackViews() {
        for (TimeLineItemView view : allItems()) {
            view.onLayoutChange();
        }
    }

    public void syncIndicatorView() {
        for (TimeLineItemView view : allItems()) {
            if (view.indicatorView != null) {
                view.indicatorView.invalidate();
            }
        }
    }

    /**
     * Every scroll change, whether from a drag, a fling or setScrollX, updates glScrollX,
     * refreshes each clip's frame for the new time, and posts messages 5 and 6.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        glScrollX = l;
        float time = getCurrentTime();
        for (TimeLineItemView view : allItems()) {
            view.updateFrameValue(time);
        }
        sendMessage(5);
        sendMessage(6);
    }
    //endregion

    //region 渲染

    /** 在 GL 线程按当前时间合成一帧：主轨片段在下，画中画按层级叠加；返回纹理 */
    public int renderPreview() {
        // Without a project there is nothing to draw, and 0 is returned.
        if (projectEntity == null) {
            return 0;
        }
        int width = projectEntity.canvasWidth();
        int height = projectEntity.canvasHeight();
        int texture = 0;
        // 主轨片段的离屏缓冲以画布颜色清屏（模糊背景时透明），画中画照旧透明
        GLES20.glClearColor(projectEntity.R(), projectEntity.G(), projectEntity.B(), projectEntity.A());
        // Each clip receives the previous texture and returns the next one. Main clips are
        // therefore drawn first, and each overlay clip composes over everything before it in
        // container order.
        for (TimeLineItemView view : viewContainerManager.mainContainer.getItems()) {
            texture = view.applyMask(texture, width, height);
        }
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        for (TimeLineItemView view : viewContainerManager.sedContainer.getItems()) {
            texture = view.applyMask(texture, width, height);
        }
        return texture;
    }

    public int drawFrame() {
        return renderPreview();
    }

    /** 主轨末尾的添加素材按钮 */
    public void setAddMediaVisibilityState(boolean visible) {
        addMediaVisible = visible;
        // Shown only when requested and the main track has clips; onLayout applies the same rule
        // again.
        addMediaView.setVisibility(visible && !viewContainerManager.mainContainer.isEmpty() ? VISIBLE : GONE);
    }

    private boolean isEmpty() {
        return viewContainerManager.mainContainer.isEmpty() && viewContainerManager.sedContainer.isEmpty();
    }

    /**
     * Lists main clips before overlay clips; tapAt checks clips in this order.
     */
    private java.util.List<TimeLineItemView> allItems() {
        List<TimeLineItemView> items = viewContainerManager.mainContainer.getItems();
        items.addAll(viewContainerManager.sedContainer.getItems());
        return items;
    }
    //endregion

    //region 测量与布局

    private int mainTop() {
        // Top of the main track: the top padding plus one row gap.
        return getPaddingTop() + rowGap;
    }

    private int sedTop(int index) {
        // Each overlay row takes the track height plus the expand height plus a gap. At density 2
        // with no padding, mainTop is 12, sedTop(0) is 12 + 100 + 12 = 124, and sedTop(1) is 124 +
        // 56 + 40 + 12 = 232.
        return mainTop() + TimeLineDimens.groupedHeight + rowGap
                + index * (TimeLineDimens.trackHeight + TimeLineDimens.expandHeight + rowGap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Clips are measured unspecified so each sets its own width; indicator and transition
        // views are exact squares of transitionSize, and the add button is a groupedHeight square.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int exact = MeasureSpec.makeMeasureSpec(transitionSize, MeasureSpec.EXACTLY);
        for (TimeLineItemView view : allItems()) {
            view.measure(unspecified, unspecified);
            if (view.indicatorView != null) {
                view.indicatorView.measure(exact, exact);
            }
            if (view.transitionsView != null) {
                view.transitionsView.measure(exact, exact);
            }
        }
        if (selectedView != null) {
            cutController.measure(unspecified, unspecified);
        }
        addMediaView.measure(MeasureSpec.makeMeasureSpec(TimeLineDimens.groupedHeight, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(TimeLineDimens.groupedHeight, MeasureSpec.EXACTLY));
        // Leaves room for one more row start than there are overlay clips, plus the expand height;
        // with no overlay clips at density 2 and no padding this is 124 + 40 = 164 px.
        int height = sedTop(viewContainerManager.sedContainer.size()) + TimeLineDimens.expandHeight + getPaddingBottom();
        // The width comes from ViewUtils.toastGravity, resolved against the parent's constraint.
        setMeasuredDimension(resolveSize(ViewUtils.toastGravity, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** 主轨片段首尾相接：后一个片段的开始时间为前一个的结束时间减去它的转场时长 */
    private void alignMainTrack() {
        ClipRef main = viewContainerManager.mainContainer;
        // For example, if clip A ends at 3000 ms and clip B has a 500 ms transition, B starts at
        // 2500, so the two overlap for the length of the transition. The first clip's transition
        // is ignored, and no start goes below 0.
        float time = 0f;
        for (int i = 0; i < main.size(); i++) {
            TimeLineEntity entity = main.get(i).getTimeLineEntity();
            TransitionsEntity transition = transitionOf(entity);
            if (i > 0 && transition != null) {
                time -= transition.getTransitionsTime();
            }
            entity.setStartTime(Math.max(time, 0f));
            time = entity.endTime();
        }
    }

    /**
     * Only video and picture clips carry a transition; any other entity gives null.
     */
    public static TransitionsEntity transitionOf(TimeLineEntity entity) {
        if (entity instanceof TimeLineVideoEntity) {
            return ((TimeLineVideoEntity) entity).getTransitionsEntity();
        }
        if (entity instanceof TimeLinePictureEntity) {
            return ((TimeLinePictureEntity) entity).getTransitionsEntity();
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Start times are realigned first so the positions below use the current values.
        alignMainTrack();
        // ViewUtils.toastCount is the x offset of time 0; for example, a start of 2500 ms at 0.05
        // px/ms lands 125 px after it.
        int x0 = ViewUtils.toastCount;
        ClipRef main = viewContainerManager.mainContainer;
        int mainEnd = x0;
        for (int i = 0; i < main.size(); i++) {
            TimeLineItemView view = main.get(i);
            int left = x0 + Math.round(view.getTimeLineEntity().getStartTime() * pixelPerMSRatio);
            layoutItem(view, left, mainTop());
            // Right edge of the furthest main clip, where the add button goes.
            mainEnd = Math.max(mainEnd, view.getRight());
            if (view.indicatorView != null) {
                // Main clips never show an indicator, while overlay clips that have one always
                // show it.
                view.indicatorView.setVisibility(GONE);
            }
            TransitionPreviewView transition = view.transitionsView;
            if (transition != null) {
                // The first clip has no predecessor, so its transition marker is hidden; the other
                // markers are centred on their clip's left edge at mid height.
                transition.setVisibility(i > 0 ? VISIBLE : GONE);
                int center = mainTop() + view.getMeasuredHeight() / 2;
                transition.layout(left - transitionSize / 2, center - transitionSize / 2,
                        left + transitionSize / 2, center + transitionSize / 2);
            }
        }
        ClipRef sed = viewContainerManager.sedContainer;
        for (int i = 0; i < sed.size(); i++) {
            TimeLineItemView view = sed.get(i);
            int left = x0 + Math.round(view.getTimeLineEntity().getStartTime() * pixelPerMSRatio);
            layoutItem(view, left, sedTop(i));
            if (view.indicatorView != null) {
                view.indicatorView.setVisibility(VISIBLE);
                // The indicator sits just below the track height, inside the row's expand area,
                // aligned with the clip's left edge.
                int top = sedTop(i) + TimeLineDimens.trackHeight;
                view.indicatorView.layout(left, top, left + transitionSize, top + transitionSize);
            }
            if (view.transitionsView != null) {
                view.transitionsView.setVisibility(GONE);
            }
        }
        if (selectedView != null && cutController.getVisibility() == VISIBLE) {
            // The overlay starts edgeMargin to the left of the clip, so its left handle strip lies
            // just outside the clip; the overlay is centred vertically on the clip.
            int left = selectedView.getLeft() - Layout.edgeMargin;
            int top = selectedView.getTop() + (selectedView.getMeasuredHeight() - cutController.getMeasuredHeight()) / 2;
            cutController.layout(left, top, left + cutController.getMeasuredWidth(), top + cutController.getMeasuredHeight());
        }
        addMediaView.setVisibility(addMediaVisible && !main.isEmpty() ? VISIBLE : GONE);
        addMediaView.layout(mainEnd + rowGap, mainTop(), mainEnd + rowGap + addMediaView.getMeasuredWidth(),
                mainTop() + addMediaView.getMeasuredHeight());
    }

    private void layoutItem(TimeLineItemView view, int left, int top) {
        view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
    }
    //endregion

    //region 触摸：滚动、缩放、点选、拖动裁剪把手

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch goes to this view's onTouchEvent, so children never receive touches and taps
        // are resolved in tapAt.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector runs first so that onScroll can see a pinch in progress and ignore
        // it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Only handle drags scroll the timeline near the screen edges.
        if (action == MotionEvent.ACTION_MOVE && cutController.dragMode != 0) {
            autoScroll(event.getX());
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Finishes any handle drag and ends the scroll gesture.
            endDrag();
            scrolling = false;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances a running fling one step per frame until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            setScrollX(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    /** 按下点落在选中片段的哪一个把手上：1 左，2 右，0 都不是 */
    private int handleAt(float x, float y) {
        if (selectedView == null || cutController.getVisibility() != VISIBLE) {
            return 0;
        }
        // x is moved into content space by adding scrollX, to match the child bounds; y is
        // compared as it is.
        float cx = x + getScrollX();
        if (y < cutController.getTop() || y > cutController.getBottom()) {
            return 0;
        }
        // Each handle is an edgeMargin-wide strip at one end of the overlay; the left strip is
        // checked first, so it wins when the two overlap.
        if (cx >= cutController.getLeft() && cx <= cutController.getLeft() + Layout.edgeMargin) {
            return 1;
        }
        if (cx >= cutController.getRight() - Layout.edgeMargin && cx <= cutController.getRight()) {
            return 2;
        }
        return 0;
    }

    /** 拖动把手靠近屏幕边缘时让时间轴自动滚动 */
    private void autoScroll(float x) {
        // The zones are twice edgeMargin wide at both screen edges; for example, with an
        // edgeMargin of 30 on a 1080 px view, x below 60 scrolls back and x above 1020 scrolls
        // forward.
        int edge = Layout.edgeMargin * 2;
        if (x < edge || x > getWidth() - edge) {
            cutController.scrollStep = x < edge ? -Math.abs(cutController.scrollStep) : Math.abs(cutController.scrollStep);
            // Message 1 is queued only if none is pending, and it is removed once the finger
            // leaves the zones.
            if (!cutController.scrollHandler.hasMessages(1)) {
                cutController.scrollHandler.sendEmptyMessage(1);
            }
        } else {
            cutController.scrollHandler.removeMessages(1);
        }
    }

    /** 松手：记录裁剪的历史步骤 */
    private void endDrag() {
        if (cutController.dragMode == 0) {
            return;
        }
        // dragMode is reset before any early return, so a later gesture never sees a stale drag.
        cutController.dragMode = 0;
        cutController.scrollHandler.removeMessages(1);
        TimeLineItemView view = selectedView;
        TimeLineEntity before = entityBeforeDrag;
        entityBeforeDrag = null;
        // No step is recorded without a selection, a snapshot or a bound history model.
        if (view == null || before == null || historicalStepModel == null) {
            return;
        }
        TimeLineEntity now = view.getTimeLineEntity();
        boolean isSed = viewContainerManager.sedContainer.contains(view);
        int index = (isSed ? viewContainerManager.sedContainer : viewContainerManager.mainContainer).indexOf(view);
        // For example, a start of 1000 and duration of 4000 before, and 1500 and 3500 after, give
        // differences of 500 and -500; a drag with no change adds no step.
        float diffStart = now.getStartTime() - before.getStartTime();
        float diffDuration = now.duration() - before.duration();
        if (diffStart == 0f && diffDuration == 0f) {
            return;
        }
        // For a main clip, the next clip's transition is recorded, because alignMainTrack computes
        // that clip's start from this clip's end; overlay clips record 0.
        TransitionsEntity transition = index + 1 < viewContainerManager.mainContainer.size() && !isSed
                ? transitionOf(viewContainerManager.mainContainer.get(index + 1).getTimeLineEntity()) : null;
        float transitionTime = transition == null ? 0f : transition.getTransitionsTime();
        if (now instanceof TimeLineVideoEntity) {
            // Video clips also record how far the start point inside the source video moved.
            float diffVideo = ((TimeLineVideoEntity) now).getStartVideoTime() - ((TimeLineVideoEntity) before).getStartVideoTime();
            historicalStepModel.addStep(new StepTimeLineCutVideo(isSed, index, diffStart, diffDuration, diffVideo, transitionTime));
        } else {
            historicalStepModel.addStep(new StepTimeLineCut(isSed, index, diffStart, diffDuration, transitionTime));
        }
        // Message 5 is sent only when a step was recorded.
        sendMessage(5);
    }

    /** 点选：指示图标、转场、片段，都没点中则取消选中 */
    private void tapAt(float x, float y) {
        // Checks run in this order: visible indicators, then transition markers on the main track,
        // then clips. Tapping the selected clip again, or empty space, clears the selection.
        float cx = x + getScrollX();
        for (TimeLineItemView view : allItems()) {
            View indicator = view.indicatorView;
            if (indicator != null && indicator.getVisibility() == VISIBLE && contains(indicator, cx, y)) {
                // An indicator tap returns at once and changes no clip selection here.
                view.indicatorView.selectNextOverlapping();
                return;
            }
        }
        for (TimeLineItemView view : viewContainerManager.mainContainer.getItems()) {
            View transition = view.transitionsView;
            if (transition != null && transition.getVisibility() == VISIBLE && contains(transition, cx, y)) {
                setSelectedTransitionsView(view);
                return;
            }
        }
        for (TimeLineItemView view : allItems()) {
            if (contains(view, cx, y)) {
                setSelectedView2(view == selectedView ? null : view, true);
                return;
            }
        }
        setSelectedView2(null, true);
    }

    /**
     * Inclusive on all four edges, with x in content space.
     */
    private static boolean contains(View view, float x, float y) {
        return x >= view.getLeft() && x <= view.getRight() && y >= view.getTop() && y <= view.getBottom();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any running fling.
            scroller.forceFinished(true);
            int handle = handleAt(e.getX(), e.getY());
            // The drag mode is decided once, at touch down; 1 or 2 means a handle was hit, and the
            // entity is then copied for endDrag.
            cutController.dragMode = handle;
            if (handle != 0) {
                entityBeforeDrag = selectedView.getTimeLineEntity().clone();
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A press that began on a handle never counts as a tap.
            if (cutController.dragMode == 0) {
                tapAt(e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (scaleDetector.isInProgress()) {
                return true;
            }
            if (cutController.dragMode != 0 && selectedView != null) {
                // distanceX is the previous x minus the current x, so it is negated: a finger
                // moving right gives a positive delta.
                cutController.applyDragDelta(-distanceX);
                if (cutController.dragMode == 1) {
                    // Both handle callbacks receive the current playhead time.
                    selectedView.onLeftHandleDrag(getCurrentTime());
                } else {
                    selectedView.onRightHandleDrag(getCurrentTime());
                }
                requestLayout();
                invalidateSelectedViews();
                return true;
            }
            if (!scrolling) {
                scrolling = true;
                sendMessage(3);
            }
            int max = (int) getTimeLength();
            // Scrolling follows the finger and is clamped to 0..timeLength; for example, scrollX
            // 480 plus 40 on a 500 px timeline stops at 500.
            setScrollX(Math.max(0, Math.min(max, Math.round(getScrollX() + distanceX))));
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (cutController.dragMode == 0) {
                // Velocity is negated because a leftward swipe, which has negative velocity, must
                // move toward later times; the bounds match onScroll.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, (int) getTimeLength(), 0, 0);
                postInvalidateOnAnimation();
            }
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // No zooming happens until a positive scale has been set.
            if (pixelPerMSRatio <= 0) {
                return true;
            }
            // For example, 0.8 px/ms pinched by 1.5 gives 1.2, which is clamped to 1.
            float ratio = pixelPerMSRatio * detector.getScaleFactor();
            // 1 毫秒最多 1 像素，1 像素最少 1 秒
            setmPixelPerMSRatio(Math.max(0.001f, Math.min(1f, ratio)));
            return true;
        }
    }
    //endregion
}
