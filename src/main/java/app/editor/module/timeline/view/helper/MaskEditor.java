/*
 * Reads and edits the item and transition currently selected in one TimeLineLayout. Most methods
 * start from the layout's current selection (getSelectedView or getSelectedTransitionsView). When
 * nothing is selected, getters return a fixed default and setters do nothing, so callers need no
 * null checks of their own. The entity mode number picks the branch: mode 1 is treated as a video
 * track, mode 6 as audio and mode 5 as text. Edits are written straight into the selected entity,
 * after which the layout is asked to relayout and redraw; layer reorders are also recorded in the
 * layout's history model. The methods at the end are alternate names that delegate to the ones
 * above.
 */
package app.editor.module.timeline.view.helper;

import android.graphics.Point;

import com.faceunity.arvideo.entity.MVPEntity;
import com.faceunity.arvideo.entity.core.ResEntity;
import com.faceunity.arvideo.entity.step.StepTimeLineMoveIndex;
import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.faceunity.arvideo.entity.time_line.TransitionsEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.util.ArrayList;
import java.util.List;

import app.video.timeline.MediaEntityManager;
import app.filter.resource.FilterResourcesKt;
import app.timeline.effect.AudioTimeLineItem;
import app.timeline.effect.TimeLineTextView;
import app.timeline.effect.VideoTrackView;
import app.timeline.effect.MeshTrackView;
import app.timeline.effect.TimeLineItemView;
import app.timeline.effect.TransitionPreviewView;
import app.render.mvp.MVPRectProvider;
import app.timeline.canvas.ChildViewManager;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class MaskEditor {
    /**
     * Shared layout that every method reads its selection, containers, preview manager and history
     * model from; this class keeps no other state.
     */
    public final TimeLineLayout timeLineLayout;

    public MaskEditor(TimeLineLayout timeLineLayout) {
        // Kotlin's parameter check throws at once on null, so every method can use the field
        // without a null test.
        Intrinsics.checkNotNullParameter(timeLineLayout, "timeLineLayout");
        this.timeLineLayout = timeLineLayout;
    }

    /**
     * 获取选中图层的序号和图层总数
     */
    public final Point getSelectedPosition() {
        TimeLineItemView selectedView = timeLineLayout.getSelectedView();
        if (selectedView == null) {
            // (0, 0) stands for "nothing selected", and callers cannot tell it apart from a real
            // index 0 in an empty list.
            return new Point(0, 0);
        }
        List<TimeLineItemView> viewsList = new ArrayList<>();
        int count = timeLineLayout.viewContainerManager.layerContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            TimeLineItemView view = timeLineLayout.viewContainerManager.layerContainer.getChildAt(i);
            Intrinsics.checkNotNullExpressionValue(view, "view");
            // Only children flagged as layers are counted, so the index is relative to layers, not
            // to all children of the container.
            if (view.isLayer()) {
                viewsList.add(view);
            }
        }
        // Gives (index among layers, number of layers); if the selected view is not itself a
        // layer, indexOf yields -1 for the x value.
        return new Point(viewsList.indexOf(timeLineLayout.getSelectedView()), viewsList.size());
    }

    /**
     * 设置选中对象的着色器参数
     */
    public final void setSelectedShaderValue(int type, float value) {
        TimeLineItemView selectedView = timeLineLayout.getSelectedView();
        if (selectedView != null) {
            Intrinsics.checkNotNull(selectedView);
            TimeLineEntity timeLineEntity = selectedView.entity;
            Intrinsics.checkNotNullExpressionValue(timeLineEntity, "timeLineLayout.selectedView!!.mTimeLineEntity");
            // Writes into the entity's shader parameter object only; no redraw is requested here,
            // so the caller must trigger one if needed.
            timeLineEntity.getShaderParameter().setShaderValue(type, value);
        }
    }

    /**
     * 获取选中对象的着色器参数
     */
    public final float getSelectedShaderValue(int type) {
        float value;
        TimeLineItemView selectedView = timeLineLayout.getSelectedView();
        if (selectedView != null) {
            Intrinsics.checkNotNull(selectedView);
            TimeLineEntity timeLineEntity = selectedView.entity;
            Intrinsics.checkNotNullExpressionValue(timeLineEntity, "timeLineLayout.selectedView!!.mTimeLineEntity");
            value = timeLineEntity.getShaderParameter().getShaderValue(type);
        } else {
            // With no selection the filter resource's default intensity for this type is reported,
            // so a slider shows a sensible starting value.
            value = FilterResourcesKt.getDefaultIntensity(type);
        }
        return value;
    }


    /**
     * 位移选中对象
     */
    public final void dragSelectedView(float dx, float dy) {
        MVPRectProvider selectedTouchControl = getSelectedTouchControl();
        if (selectedTouchControl != null) {
            // Only mesh tracks have their offset rotated; every other selected view takes dx and
            // dy unchanged.
            if (timeLineLayout.getSelectedView() instanceof MeshTrackView) {
                MeshTrackView selectedView = (MeshTrackView) timeLineLayout.getSelectedView();
                Intrinsics.checkNotNull(selectedView);
                // Starts as the unrotated offset, so the offset passes through unchanged if the
                // linked video view or its entity is missing.
                Pair scale = new Pair<>(dx, dy);
                ChildViewManager viewContainerManager = selectedView.layout.viewContainerManager;
                TimeLineVideoEntity timeLineVideoEntity = selectedView.videoEntity;
                Intrinsics.checkNotNull(timeLineVideoEntity);
                // The mesh is tied to a video entity; the matching view is looked up so that the
                // video's rotation can be applied to the drag.
                final TimeLineItemView video = viewContainerManager.findViewByEntity(timeLineVideoEntity);
                VideoTrackView lineVideoView = video instanceof VideoTrackView ? (VideoTrackView) video : null;

                if (lineVideoView != null) {
                    TimeLineVideoEntity timeLineVideoEntity2 = lineVideoView.getTimeLineVideoEntity();
                    if (timeLineVideoEntity2 != null) {
                        MVPEntity entity = timeLineVideoEntity2.getMvpEntity();
                        Intrinsics.checkNotNullExpressionValue(entity, "timeLineVideoEntity.mvpEntity");
                        // 按视频的旋转角度换算位移方向
                        float degrees = (float) Math.toDegrees(Math.atan2(dy, (double) dx)) + entity.getAngle();
                        double atan2 = Math.toRadians(degrees);
                        // Rotates the drag vector by the video's angle while keeping its length,
                        // so the drag follows the rotated frame. Example: dx=10, dy=0 with angle
                        // 90 gives atan2 0°, total 90°, length 10, offset about (0, 10).
                        double sqrt = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
                        scale = new Pair<Float, Float>((float) (Math.cos(atan2) * sqrt), (float) (sqrt * Math.sin(atan2)));
                    }
                }
                dx = ((Number) scale.getFirst()).floatValue();
                dy = ((Number) scale.getSecond()).floatValue();
            }
            // The offset goes to the GL touch control, which exists only while the preview is
            // ready (see getSelectedTouchControl).
            selectedTouchControl.setOffset(dx, dy);
        }
    }


    /*播放速度*/
    public final void setViewSpeed(TimeLineItemView view, float speed) {
        // Callers must pass a view; a mode 1 view must be a VideoTrackView and a mode 6 view an
        // AudioTimeLineItem, or the cast throws.
        Intrinsics.checkNotNull(view);
        TimeLineEntity timeLineEntity = view.getTimeLineEntity();
        Intrinsics.checkNotNullExpressionValue(timeLineEntity, "view!!.timeLineEntity");
        MediaEntityManager mediaEntityManager;
        ResEntity videoEntity;
        if (timeLineEntity.getMode() == 1) {
            VideoTrackView lineVideoView = (VideoTrackView) view;
            Intrinsics.checkNotNullExpressionValue(lineVideoView.timeLineEntity, "lineVideoView!!.mTimeLineVideoEntity");

            lineVideoView.timeLineEntity.setSpeed(speed);
            mediaEntityManager = timeLineLayout.getmVideoParser();

            Intrinsics.checkNotNullExpressionValue(lineVideoView.timeLineEntity, "lineVideoView.mTimeLineVideoEntity");
            videoEntity = lineVideoView.timeLineEntity.getVideoEntity();
            // The speed is stored on the entity and also passed to the media manager, together
            // with the current playhead time, so playback changes straight away.
            mediaEntityManager.setPlaybackParams(videoEntity, this.timeLineLayout.getCurrentTime(), speed);
        } else {
            TimeLineEntity timelineEntity2 = view.getTimeLineEntity();
            Intrinsics.checkNotNullExpressionValue(timelineEntity2, "view.timeLineEntity");
            if (timelineEntity2.getMode() == 6) {
                AudioTimeLineItem lineAudioView = (AudioTimeLineItem) view;
                Intrinsics.checkNotNullExpressionValue(lineAudioView.timeLineAudioEntity, "lineAudioView!!.mTimeLineAudioEntity");

                lineAudioView.timeLineAudioEntity.setSpeed(speed);
                mediaEntityManager = timeLineLayout.getmVideoParser();

                Intrinsics.checkNotNullExpressionValue(lineAudioView.timeLineAudioEntity, "lineAudioView.mTimeLineAudioEntity");
                videoEntity = lineAudioView.timeLineAudioEntity.getAudioEntity();
                mediaEntityManager.setPlaybackParams(videoEntity, this.timeLineLayout.getCurrentTime(), speed);

            }
        }
        // Runs for every mode, even when no speed was set, because the clip length on the track
        // depends on speed and must be measured and drawn again.
        timeLineLayout.requestLayout();
        timeLineLayout.invalidate();
        timeLineLayout.getMainHandler().sendEmptyMessage(3);
    }

    /**
     * newPosition is 1-based among layer views, matching the index from getSelectedPosition plus
     * one.
     */
    public final void moveSelectedToPosition(int newPosition) {
        if (timeLineLayout.getSelectedView() == null) {
            return;
        }
        List<TimeLineItemView> viewsList = new ArrayList<TimeLineItemView>();
        int count = timeLineLayout.viewContainerManager.layerContainer.getChildCount();
        for (int i2 = 0; i2 < count; i2++) {
            TimeLineItemView view = timeLineLayout.viewContainerManager.layerContainer.getChildAt(i2);
            Intrinsics.checkNotNullExpressionValue(view, "view");
            if (view.isLayer()) {
                viewsList.add(view);
            }
        }
        // With a single layer there is nothing to reorder.
        if (viewsList.size() == 1) {
            return;
        }
        int newPositionAsViewsPosition = newPosition - 1;
        // The selected view is taken out first, so the target index refers to the other layers as
        // they will be after the move.
        viewsList.remove(timeLineLayout.getSelectedView());
        int itemToMoveCurrentPosition = timeLineLayout.viewContainerManager.layerContainer.indexOfChild(timeLineLayout.getSelectedView());
        // Converts the layer index into a container child index: the child index of the layer now
        // at that slot, or one past the last layer when the target is beyond the end. Example:
        // layers at children 0, 2 and 4, selected at 0, newPosition 3: the list drops to children
        // 2 and 4, index 2 is beyond it, so the target is 4+1=5.
        int itemToMoveAfterLayoutManipulationNewPosition = newPositionAsViewsPosition < viewsList.size() ? timeLineLayout.viewContainerManager.layerContainer.indexOfChild(viewsList.get(newPositionAsViewsPosition)) : timeLineLayout.viewContainerManager.layerContainer.indexOfChild(viewsList.get(viewsList.size() - 1)) + 1;
        if (itemToMoveCurrentPosition < itemToMoveAfterLayoutManipulationNewPosition) {
            // Removing the child from an earlier index shifts later ones down by one, so the
            // target is reduced. In the example 5 becomes 4.
            itemToMoveAfterLayoutManipulationNewPosition -= 1;
        }
        timeLineLayout.viewContainerManager.moveChild(true, itemToMoveCurrentPosition, itemToMoveAfterLayoutManipulationNewPosition);
        if (itemToMoveCurrentPosition != itemToMoveAfterLayoutManipulationNewPosition) {
            // History is recorded only for a real move, so a no-op does not add an undo step.
            timeLineLayout.getmHistoricalStepModel().notifyItemMoved(new StepTimeLineMoveIndex(true, itemToMoveCurrentPosition, itemToMoveAfterLayoutManipulationNewPosition));
        }
    }


    /** 获取选中对象的音量 */
    public final float getSelectedVolume() {
        // Full volume is reported when nothing is selected or the mode has no volume.
        if (timeLineLayout.getSelectedView() == null) return 1.0f;
        TimeLineEntity entity = timeLineLayout.getSelectedView().entity;
        Intrinsics.checkNotNullExpressionValue(entity, "timeLineLayout.selectedView!!.mTimeLineEntity");
        if (entity.getMode() == 1) {
            VideoTrackView selectedView = (VideoTrackView) timeLineLayout.getSelectedView();
            Intrinsics.checkNotNull(selectedView);
            return selectedView.timeLineEntity.getVolume();
        } else {
            TimeLineEntity timelineEntity2 = timeLineLayout.getSelectedView().entity;
            Intrinsics.checkNotNullExpressionValue(timelineEntity2, "timeLineLayout.selectedView!!.mTimeLineEntity");
            if (timelineEntity2.getMode() == 6) {
                AudioTimeLineItem selectedView = (AudioTimeLineItem) timeLineLayout.getSelectedView();
                Intrinsics.checkNotNull(selectedView);
                return selectedView.timeLineAudioEntity.getVolume();
            } else return 1.0f;
        }
    }

    /** 获取选中对象的静音 */
    public final boolean isSelectedMuted() {
        // Items that are not video or audio report unmuted.
        if (timeLineLayout.getSelectedView() == null) return false;
        TimeLineEntity entity = timeLineLayout.getSelectedView().entity;
        Intrinsics.checkNotNullExpressionValue(entity, "timeLineLayout.selectedView!!.mTimeLineEntity");
        if (entity.getMode() == 1) {
            VideoTrackView selectedView = (VideoTrackView) timeLineLayout.getSelectedView();
            Intrinsics.checkNotNull(selectedView);
            return selectedView.timeLineEntity.isNeedMute();
        } else {
            TimeLineEntity timelineEntity2 = timeLineLayout.getSelectedView().entity;
            Intrinsics.checkNotNullExpressionValue(timelineEntity2, "timeLineLayout.selectedView!!.mTimeLineEntity");
            if (timelineEntity2.getMode() == 6) {
                AudioTimeLineItem selectedView = (AudioTimeLineItem) timeLineLayout.getSelectedView();
                Intrinsics.checkNotNull(selectedView);
                return selectedView.timeLineAudioEntity.isNeedMute();
            } else return false;
        }
    }

    /**
     * 获取选中对象的播放速度
     */
    public final float getSelectedSpeed() {
        // A speed of 1.0 means normal speed and is the fallback for no selection or other modes.
        if (timeLineLayout.getSelectedView() == null) return 1.0f;
        TimeLineEntity entity = timeLineLayout.getSelectedView().entity;
        Intrinsics.checkNotNullExpressionValue(entity, "timeLineLayout.selectedView!!.mTimeLineEntity");
        if (entity.getMode() == 1) {
            VideoTrackView selectedView = (VideoTrackView) timeLineLayout.getSelectedView();
            Intrinsics.checkNotNull(selectedView);
            return selectedView.timeLineEntity.getSpeed();
        } else {
            TimeLineEntity timelineEntity2 = timeLineLayout.getSelectedView().entity;
            Intrinsics.checkNotNullExpressionValue(timelineEntity2, "timeLineLayout.selectedView!!.mTimeLineEntity");
            if (timelineEntity2.getMode() == 6) {
                AudioTimeLineItem selectedView = (AudioTimeLineItem) timeLineLayout.getSelectedView();
                Intrinsics.checkNotNull(selectedView);
                return selectedView.timeLineAudioEntity.getSpeed();

            } else return 1.0f;
        }
    }


    public final TimeLineTextView getSelectedMvpView() {
        if (timeLineLayout.getSelectedView() != null) {
            TimeLineEntity timelineEntity = timeLineLayout.getSelectedView().entity;
            Intrinsics.checkNotNullExpressionValue(timelineEntity, "timeLineLayout.selectedView!!.mTimeLineEntity");
            // Picks text items by entity mode 5 rather than by class, unlike selectedTextView,
            // which checks the view's type.
            if (timelineEntity.getMode() == 5) {
                return (TimeLineTextView) timeLineLayout.getSelectedView();
            }
        }
        return null;
    }

    public final MVPRectProvider getSelectedTouchControl() {
        // Null unless the GL preview reports ready and something is selected, so dragSelectedView
        // quietly does nothing before the preview is up.
        MVPRectProvider touchControl = timeLineLayout.getGLPreviewManager().isReady() && timeLineLayout.getSelectedView() != null ? timeLineLayout.getSelectedView().getGLTouchControl() : null;
        return touchControl;
    }

    // 设置转场类型和时长
    public final void setTransitionParams(int selected, float time) {
        if (timeLineLayout.getSelectedTransitionsView() != null && timeLineLayout.getSelectedTransitionsView().transitionsView != null) {
            TransitionPreviewView preview = timeLineLayout.getSelectedTransitionsView().transitionsView;
            Intrinsics.checkNotNull(preview.transitionsEntity);
            // Bitmaps are reloaded only when the type actually changes, which avoids reloading
            // thumbnails on a change that only sets the duration.
            if (preview.transitionsEntity.getTransitionsKey() != selected) {
                Intrinsics.checkNotNull(preview.transitionsEntity);
                preview.transitionsEntity.setTransitionsKey(selected);
                preview.reloadBitmaps();
            }
            Intrinsics.checkNotNull(preview.transitionsEntity);
            // 1201 类型的转场时长为0
            preview.transitionsEntity.setTransitionsTime(selected == 1201 ? 0.0f : time);
            Intrinsics.checkNotNull(preview.timeLineView);
            // After the entity is updated, the owning layout is laid out and all views redrawn,
            // and the preview is flagged for a rebuild so that it picks up the new type and time.
            preview.timeLineView.layout.requestLayout();
            Intrinsics.checkNotNull(preview.timeLineView);
            preview.timeLineView.layout.invalidateAllViews();
            timeLineLayout.getSelectedTransitionsView().transitionsView.needsRebuild = true;
        }
    }

    // 获取选中整个转场时间
    public final float getTransitionTime() {
        if (timeLineLayout.getSelectedTransitionsView() == null || timeLineLayout.getSelectedTransitionsView().transitionsView == null) {
            // 200 is returned when no transition is selected.
            return 200.0f;
        }
        Intrinsics.checkNotNull(timeLineLayout.getSelectedTransitionsView().transitionsView.transitionsEntity);
        float transitionsTime = timeLineLayout.getSelectedTransitionsView().transitionsView.transitionsEntity.getTransitionsTime();
        // A stored nonzero time wins. Zero means either a type whose duration is fixed at zero, or
        // no time set yet.
        if (transitionsTime != 0.0f) {
            return transitionsTime;
        } else {
            Intrinsics.checkNotNull(timeLineLayout.getSelectedTransitionsView().transitionsView.transitionsEntity);
            if (timeLineLayout.getSelectedTransitionsView().transitionsView.transitionsEntity.getTransitionsKey() == 1201) {
                return 0.0f;
            } else {
                float transitionSpan = getTransitionSpan(timeLineLayout.getSelectedTransitionsView());
                // With no stored time, the default is the allowed span capped at 1000. Example:
                // clips of 3000 and 5000 give 3000*0.4=1200, so 1000 is returned.
                return transitionSpan > 1000.0f ? 1000.0f : transitionSpan;
            }
        }
    }

    // 最大转场时长（前后片段较短时长的0.4倍）
    public final float getSelectedTransitionSpan() {
        return timeLineLayout.getSelectedTransitionsView() == null ? 0.0f : getTransitionSpan(timeLineLayout.getSelectedTransitionsView());
    }

    public final float getTransitionSpan(TimeLineItemView view) {
        // Looks the view up among video clips; a result of -1 or 0 means there is no earlier clip,
        // and only the view's own duration is used.
        int i = timeLineLayout.viewContainerManager.videoContainer.indexOfChild(view);
        Intrinsics.checkNotNull(view);
        float span = view.entity.duration();
        if (i > 0) {
            // The shorter of this clip and the clip before it bounds the transition, since the
            // transition overlaps both.
            span = Math.min(timeLineLayout.viewContainerManager.videoContainer.getChildAt(i - 1).entity.duration(), span);
        }
        // Example: previous clip 2000 and this clip 5000 give min 2000, then 2000*0.4=800.
        return span * 0.4f;
    }

    /**
     * 获取选中转场的类型
     */
    public final int getTransitionsKey() {
        if (timeLineLayout.getSelectedTransitionsView() != null && timeLineLayout.getSelectedTransitionsView().transitionsView != null) {
            TransitionPreviewView transitionsPreview = timeLineLayout.getSelectedTransitionsView().transitionsView;
            TransitionsEntity transitionsEntity = transitionsPreview.transitionsEntity;
            Intrinsics.checkNotNull(transitionsEntity);
            return transitionsEntity.getTransitionsKey();
        }
        // 0 is returned when no transition is selected.
        return 0;
    }

    // 调用方用到的其他名字

    /** 选中的文字片段 */
    public final app.timeline.effect.TimeLineTextView selectedTextView() {
        // Unlike getSelectedMvpView this tests the view's class, so a text view of any mode is
        // returned; anything else yields null.
        app.timeline.effect.TimeLineItemView view = timeLineLayout.getSelectedView();
        return view instanceof app.timeline.effect.TimeLineTextView ? (app.timeline.effect.TimeLineTextView) view : null;
    }

    public final app.timeline.effect.TimeLineTextView getSelectedTextView() {
        return selectedTextView();
    }

    public final app.timeline.effect.TimeLineTextView getSelectedCalcMaskEntity() {
        return selectedTextView();
    }

    public final app.timeline.effect.TimeLineTextView getSelectedItem() {
        return selectedTextView();
    }

    public final boolean isSelectedItemMuted() {
        return isSelectedMuted();
    }

    public final Point getSelectedPoint() {
        return getSelectedPosition();
    }

    /** 选中转场的类型 */
    public final int getSelectedMaskEntity() {
        return getTransitionsKey();
    }

    /** 选中转场前后两个片段中较短的时长 */
    public final float selectedDuration() {
        // Divides out the 0.4 factor that getTransitionSpan applied, giving the shorter clip
        // duration back. Example: span 800 gives 2000; with no transition selected it gives 0.
        return getSelectedTransitionSpan() / 0.4f;
    }

    /** 选中片段在预览上的框 */
    public final app.render.mvp.TransformState getSelectedTransform() {
        // Read straight from the GL preview manager, with no check that the preview is ready or
        // that anything is selected.
        return timeLineLayout.getGLPreviewManager().getSelectedState();
    }

    /** 一次只选中一个片段 */
    public final boolean isMultiSelect() {
        // Fixed at false; selection here is always a single item.
        return false;
    }
}
