/*
 * Maps screen touch points to timeline items and reports the selected item's on-screen rectangle
 * and rotation. Both paths scale item bounds by scale and move between screen and canvas space
 * using canvasRect's left/top. The ChildViewManager is read lazily from the layout's
 * viewContainerManager on first use. hitTest reads canvasRect without a null check, so a preview
 * frame must be set (or getSelectedState must have run) before findTouchedItem is called.
 */
package app.timeline.canvas;

import android.graphics.RectF;

import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import kotlin.LazyKt;
import app.render.mvp.CanvasRect;
import app.render.mvp.MVPRectProvider;
import app.render.mvp.TransformState;
import app.timeline.effect.MeshTrackView;
import app.timeline.effect.TimeLineItemView;
import app.net.tools.httpext.livedata.ViewUtils;
import kotlin.Lazy;

/**
 * 时间轴 item 点击测试与选中状态管理。
 * 职责：依据 canvasRect + scale 把屏幕坐标命中到正确 item，返回当前选中 item 的屏幕 rect。
 */
public final class TimeLineHitTester {

    /** 视觉缩放，命中测试与选中框计算时乘到 item 矩形上 */
    public float scale;

    /**
     * Canvas 内嵌矩形（喂 {@link ViewUtils#isPointInRotatedRect} 时坐标转换用）；
     * {@link #getSelectedState()} 在其为空时创建并复用。
     */
    public CanvasRect canvasRect;

    /** 时间轴布局宿主，用于访问 viewContainerManager */
    public final TimeLineLayout timeLineLayout;

    /**
     * Resolved on the first getChildViewManager call, so viewContainerManager is read then and not
     * at construction.
     */
    public final Lazy<ChildViewManager> childViewManager;

    /**
     * 返回当前选中 item 的矩形与旋转信息；非 Mvp item 取 {@link TimeLineItemView#getGLTouchControl()} 的 bounds，
     * {@code MvpTimeLineItemView} 改取 {@code mvpRect / mvpRotation}。
     */
    public final TransformState getSelectedState() {
        // 选中 item 为空或不在 viewport 内时不画框
        if (!hasVisibleSelection()) return null;
        TimeLineItemView selected = getChildViewManager().selectedView;
        if (selected == null) return null;
        MVPRectProvider control = selected.getGLTouchControl();
        if (control == null) return null;
        RectF rect = new RectF();
        float scale = this.scale;
        // A frame created here is all zeros, so the offset below adds nothing until a real frame
        // is set.
        if (canvasRect == null) {
            canvasRect = new CanvasRect();
        }
        CanvasRect cr = canvasRect;
        // rect
        if (selected instanceof MeshTrackView) {
            // A MeshTrackView contributes its own mvp rect instead of the touch control's bounds.
            // Because rect.set copies the values, the scaling below does not touch the source
            // rect.
            rect.set(((MeshTrackView) selected).getMvpRect());
        } else {
            rect.set(control.getBounds());
        }
        // Example: bounds (10,20,110,220) at scale 0.5 become (5,10,55,110). With a frame at left
        // 0, top 656 they end up at (5,666,55,766).
        if (scale != 1f) {
            rect.left *= scale;
            rect.right *= scale;
            rect.top *= scale;
            rect.bottom *= scale;
        }
        rect.offset(cr.left, cr.top);
        // angle
        float rotation;
        // Example: entity angle 30 and mesh rotation 10 give (360-30-10)%360 = 320. Java's % keeps
        // the sign, so a sum above 360, such as 30+350, gives -20.
        if (selected instanceof MeshTrackView) {
            rotation =
                (360f - control.getMVPEntity().getAngle() - ((MeshTrackView) selected).getMvpRotation()) % 360f;
        } else {
            rotation =
                (360f - control.getMVPEntity().getAngle() - control.getFaceAngle()) % 360f;
        }
        return new TransformState(rect, rotation);
    }

    /**
     * 命中 {@code (x, y)} 的屏幕坐标：先倒序扫描 clips 取 z-top，未命中再顺序扫描 transitions；
     * 都未命中返回 null
     */
    public final TimeLineItemView findTouchedItem(float x, float y) {
        TimeLineItemView lineView = null;
        // Clips are scanned from last to first so that the highest-index visible clip under the
        // point wins.
        for (int i = getChildViewManager().clips.size() - 1; i >= 0; i--) {
            TimeLineItemView child = getChildViewManager().clips.get(i);
            if (child.isInViewport() && hitTest(x, y, child.getGLTouchControl())) {
                lineView = child;
                break;
            }
        }
        // Transitions are only tried when no clip was hit, and the first visible match in list
        // order is returned.
        if (lineView == null) {
            int count = getChildViewManager().transitions.size();
            for (int i = 0; i < count; i++) {
                TimeLineItemView child = getChildViewManager().transitions.get(i);
                if (child.isInViewport() && hitTest(x, y, child.getGLTouchControl())) {
                    return child;
                }
            }
        }
        return lineView;
    }

    /** 判断是否存在选中 item 且其在 timeline viewport 内。 */
    public final boolean hasVisibleSelection() {
        if (getChildViewManager().selectedView == null) return false;
        return getChildViewManager().selectedView.isInViewport();
    }

    public TimeLineHitTester(TimeLineLayout timeLineLayout) {
        this.timeLineLayout = timeLineLayout;
        // The lambda reads viewContainerManager only when the Lazy is first evaluated.
        childViewManager = LazyKt.lazy(() -> this.timeLineLayout.viewContainerManager);
    }

    /**
     * 旋转矩形命中测试：
     * - 把屏幕坐标变换到 canvas 坐标系（{@code x - canvasRect.left, y - canvasRect.top}）
     * - 按 scale 缩放 item bounds，连同 {@code mvpEntity.angle} 交给 {@link ViewUtils#isPointInRotatedRect}
     */
    public final boolean hitTest(float x, float y, MVPRectProvider touchControl) {
        if (touchControl == null) return false;
        // The point is shifted into canvas space here, while getSelectedState shifts the rect into
        // screen space instead. Both give the same relation between point and item.
        float hitX = x - canvasRect.left;
        float hitY = y - canvasRect.top;
        // Only the entity angle is used, without the face or mesh rotation that getSelectedState
        // folds into its angle.
        float angle = touchControl.getMVPEntity().getAngle();
        RectF rect = touchControl.getBounds();
        float scale = this.scale;
        if (scale != 1f) {
            rect.left *= scale;
            rect.right *= scale;
            rect.top *= scale;
            rect.bottom *= scale;
        }
        return ViewUtils.isPointInRotatedRect(hitX, hitY, rect, angle);
    }

    public final ChildViewManager getChildViewManager() {
        return childViewManager.getValue();
    }

    /** 预览画面在 view 中的区域（即 canvasRect），由渲染时按 view 与画布尺寸算出 */
    public final CanvasRect getPreviewFrame() {
        return canvasRect;
    }

    public final void setPreviewFrame(CanvasRect previewFrame) {
        // Stores the given object itself, so getSelectedState and hitTest then read its current
        // left/top.
        canvasRect = previewFrame;
    }

    // 调用方用到的其他名字：选中片段的框与可见状态

    public final TransformState getTransformState() {
        return getSelectedState();
    }

    public final TransformState getPreviewSelection() {
        return getSelectedState();
    }

    /**
     * isReady and isPlaying both only report hasVisibleSelection.
     */
    public final boolean isReady() {
        return hasVisibleSelection();
    }

    public final boolean isPlaying() {
        return hasVisibleSelection();
    }
}
