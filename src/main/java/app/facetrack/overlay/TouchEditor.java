/*
 * Keeps the preview's touch handling in static state: the bound touch view and timeline layout,
 * the active touch callback, and a snapshot taken before a move. setMode maps a TouchMode to one
 * of six callback objects, installs it on the view, then calls refresh, which updates the selected
 * touch control, calls onRelease on the active callback and posts a redraw to the UI thread.
 * beginMove and commitMove bracket a drag: the first clones the selected entity, and the second
 * records that clone and the new state in HistoryDiffer. setupOverlay must bind a layout before
 * beginMove, commitMove or recordCenter run, since they read timeLineLayout directly.
 */
package app.facetrack.overlay;

import android.content.Context;

import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;
import com.faceunity.arvideo.ui.view.gl_touch.GLTouchView;

import java.util.Objects;

import app.render.mvp.MVPRectProvider;
import app.render.mvp.TransformState;
import org.jetbrains.anko.AsyncKt;
import app.editor.module.timeline.view.helper.MaskEditor;
import app.timeline.effect.TimeLineItemView;
import app.timeline.view.HistoryDiffer;
import app.timeline.view.PreviewGeometry;
import app.core.engine.project.AppContextHolder;

/**
 * 预览区触摸模式管理：按模式切换 GLTouchView 的触摸回调，并记录移动前后的时间线状态
 */
public final class TouchEditor {
    /**
     * Callback last installed by setMode. It is null before the first setMode and after release.
     */
    public static FaceBoxHitTester currentMode;

    public static TimeLineLayout timeLineLayout;

    public static GLTouchView touchView;

    /**
     * Copy of the selected entity taken by beginMove. A non-null value means a move is open, and
     * commitMove clears it.
     */
    public static TimeLineEntity entityBeforeMove;

    public static final TouchEditor instance = new TouchEditor();

    public static final TouchEditor INSTANCE = instance;

    /**
     * The six callbacks are created once and reused, so fields set on them, such as the pick-color
     * center, persist across mode switches.
     */
    public static final SelectionBoxOverlay moveCallback = new SelectionBoxOverlay();

    public static final FaceTrackOverlayView moveFaceCallback = new FaceTrackOverlayView();

    public static final ChromaSelectOverlay pickColorCallback = new ChromaSelectOverlay();

    public static final MaskRotateView maskCallback = new MaskRotateView();

    public static final TextShadowOverlay textShadowCallback = new TextShadowOverlay();

    public static final FaceBoxDefaultHitTester noneCallback = new FaceBoxDefaultHitTester();

    /**
     * Each value is a code from 0 to 5 in declaration order, and getCode returns it.
     */
    public enum MaskShape {
        None(0),
        Line(1),
        Mirror(2),
        Circle(3),
        Rect(4),
        All(5);

        public final int value;

        MaskShape(int value) {
            this.value = value;
        }

        public int getCode() {
            return value;
        }
    }

    public enum TouchMode {
        Move,
        MoveFace,
        PickColor,
        Mask,
        TextShadow,
        None
    }

    public abstract static class Operation {
    }

    public static TouchEditor getInstance() {
        return instance;
    }

    public static TimeLineLayout getTimeLineLayout() {
        return timeLineLayout;
    }

    public static GLTouchView getTouchView() {
        return touchView;
    }

    /**
     * 绑定预览区的触摸视图和时间轴
     */
    public static void setupOverlay(GLTouchView view, TimeLineLayout layout) {
        touchView = view;
        timeLineLayout = layout;
    }

    public static void release() {
        touchView = null;
        timeLineLayout = null;
        currentMode = null;
    }

    /**
     * With no view bound, currentMode is left unchanged, but the existing callback still gets
     * onActivated.
     */
    public static void setMode(TouchMode mode) {
        GLTouchView view = touchView;
        if (view != null) {
            // This default covers any mode that no case matches.
            FaceBoxHitTester newMode = noneCallback;
            switch (mode) {
                case Move:
                    newMode = moveCallback;
                    break;
                case MoveFace:
                    newMode = moveFaceCallback;
                    break;
                case PickColor:
                    newMode = pickColorCallback;
                    break;
                case Mask:
                    newMode = maskCallback;
                    break;
                case TextShadow:
                    newMode = textShadowCallback;
                    break;
                case None:
                    newMode = noneCallback;
                    break;
            }
            currentMode = newMode;
            view.setTouchCallback(newMode);
            // refresh runs before onActivated, so the new callback is activated after the redraw
            // is queued.
            refresh();
        }
        FaceBoxHitTester callback = currentMode;
        if (callback != null) {
            callback.onActivated();
        }
    }

    /**
     * Compares callback objects by reference. While currentMode is null, this returns false for
     * every mode.
     */
    public final boolean isCurrentMode(TouchMode mode) {
        FaceBoxHitTester mode对比 = currentMode;
        FaceBoxHitTester expectedMode = null;
        switch (mode) {
            case Move:
                expectedMode = moveCallback;
                break;
            case MoveFace:
                expectedMode = moveFaceCallback;
                break;
            case PickColor:
                expectedMode = pickColorCallback;
                break;
            case Mask:
                expectedMode = maskCallback;
                break;
            case TextShadow:
                expectedMode = textShadowCallback;
                break;
            case None:
                expectedMode = noneCallback;
                break;
        }
        return mode对比 == expectedMode;
    }

    /**
     * Forwards the selection to the active callback. It does nothing when no mode is set.
     */
    public final void notifyTouch(int selected, Operation operation) {
        FaceBoxHitTester mode = currentMode;
        if (mode != null) {
            mode.onItemSelected(selected, operation);
        }
    }

    /**
     * Records nothing unless beginMove stored a snapshot. The history label is fromStr with the
     * suffix 移动 appended, so "文字" becomes "文字移动".
     */
    public final void commitMove(String fromStr) {
        if (entityBeforeMove != null) {
            HistoryDiffer diff = HistoryDiffer.INSTANCE;
            TimeLineEntity from = entityBeforeMove;
            Objects.requireNonNull(from);
            TimeLineItemView curr = timeLineLayout.getSelectedView();
            // The target state is null when nothing is selected, and it is still recorded.
            TimeLineEntity to = (curr == null) ? null : curr.getTimeLineEntity();
            if (to != null) {
                to = to.clone();
            }
            diff.recordChange(from, to, fromStr + "移动");
            // Clearing the snapshot closes the move, so a second commitMove without a new
            // beginMove records nothing.
            entityBeforeMove = null;
        }
    }

    /**
     * Overwrites any earlier snapshot. If nothing is selected it stores null, which makes the next
     * commitMove a no-op.
     */
    public final void beginMove() {
        HistoryDiffer diff = HistoryDiffer.INSTANCE;
        TimeLineItemView curr = timeLineLayout.getSelectedView();
        TimeLineEntity tmp = (curr == null) ? null : curr.getTimeLineEntity();
        if (tmp != null) {
            tmp = tmp.clone();
        }
        entityBeforeMove = tmp;
    }

    public static void refresh() {
        MaskEditor controller;
        TimeLineLayout layout = timeLineLayout;
        if (layout != null && (controller = layout.getSelectManager()) != null) {
            MVPRectProvider provider = controller.getSelectedTouchControl();
            if (provider != null) {
                provider.update();
            }
        }
        // onRelease is called on every refresh, including those triggered by setMode and
        // applyMask.
        FaceBoxHitTester callback = currentMode;
        if (callback != null) {
            callback.onRelease();
        }
        Context applicationContext = AppContextHolder.applicationContext;
        // Posting through runOnUiThread keeps invalidate on the main thread, whichever thread
        // called refresh.
        AsyncKt.runOnUiThread(applicationContext, TouchEditor$1.INSTANCE);
    }

    /**
     * Copies the center of the selected item's rectangle into the pick-color callback. If no state
     * is selected, the previous center is left unchanged.
     */
    public final void recordCenter() {
        ChromaSelectOverlay callback = pickColorCallback;
        Objects.requireNonNull(callback);

        TimeLineLayout layout = timeLineLayout;
        Objects.requireNonNull(layout);

        TransformState state = layout.getGLPreviewManager().getSelectedState();
        if (state != null) {
            callback.centerX = state.rect.centerX();
            callback.centerY = state.rect.centerY();
        }
    }

    /**
     * The preview info is stored only while the mask callback is active, but refresh runs in every
     * mode.
     */
    public final void applyMask() {
        FaceBoxHitTester mode = currentMode;
        if (Objects.equals(mode, maskCallback)) {
            maskCallback.transform = PreviewGeometry.INSTANCE.getPreviewInfo();
        }
        refresh();
    }
}
