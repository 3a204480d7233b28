/*
 * Handles a tap on a tracked face: given an MVPTransform whose type identifies the face, it finds
 * or creates the timeline face-track item for that face, opens the sticker panel bound to that
 * item, selects the item on the timeline, and, in face-move touch mode, highlights the face in the
 * overlay. The controller's timeLineEntries map, keyed by info.type, is the shared state that lets
 * a later tap on the same face reuse its item instead of adding another.
 */
package app.sticker.track;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.animation.ObjectAnimator;

import com.faceunity.arvideo.entity.StickerEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineFaceTrackEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.util.Objects;

import app.timeline.effect.TimeLineFaceTrackView;
import app.timeline.effect.TimeLineItemView;
import app.timeline.canvas.ChildViewManager;
import app.render.mvp.MVPTransform;
import app.facetrack.overlay.FaceTrackOverlayView;
import app.facetrack.overlay.FaceBoxHitTester;
import app.facetrack.overlay.TouchEditor;
import app.facetrack.sticker.StickerPanelFragment;

/**
 * Kotlin function object of arity one; it holds the controller whose timeline and entry map it
 * changes, and the panel it reinitializes on every call.
 */
public final class FaceTrackAction extends Lambda<Unit> implements Function1<MVPTransform, Unit> {
    public final FaceTrackController controller;
    public final StickerPanelFragment panel;

    @Override
    public Unit invoke(MVPTransform info) {
        Intrinsics.checkNotNullParameter(info, "info");
        Object existing = this.controller.timeLineEntries.get(info.type);
        TimeLineFaceTrackView faceTrackView;
        // On the first tap for this face type, the new entity copies the video's start time and
        // duration, so the face track spans the whole clip; a clip starting at 2000 with duration
        // 5000 gives a track starting at 2000 with duration 5000.
        if (existing == null) {
            FaceTrackController faceTrackController = this.controller;
            TimeLineVideoEntity timeLineVideoEntity = faceTrackController.getVideoView().getTimeLineVideoEntity();
            Intrinsics.checkNotNullExpressionValue(timeLineVideoEntity, "videoView.timeLineVideoEntity");
            TimeLineEntity entity = new TimeLineFaceTrackEntity();
            entity.setStartTime(timeLineVideoEntity.getStartTime());
            entity.duration(timeLineVideoEntity.duration());
            TimeLineLayout timeLineLayout = faceTrackController.timeLineLayout;
            if (timeLineLayout != null) {
                ChildViewManager childViewManager = timeLineLayout.viewContainerManager;
                Objects.requireNonNull(childViewManager);
                Intrinsics.checkNotNullParameter(entity, "entity");
                TimeLineItemView addEntity = childViewManager.createItemView(entity, ChildViewManager.TimeLineActionType.Origin);
                childViewManager.setupItem(true, -1, addEntity, false, false, false);
                faceTrackView = (TimeLineFaceTrackView) addEntity;
                // The item is cached under info.type right after setup, so later calls for the
                // same face take the else branch.
                this.controller.timeLineEntries.put(info.type, faceTrackView);
            } else {
                // An unset timeline layout is reported as an uninitialized lateinit property and
                // throws, so nothing is cached.
                Intrinsics.throwUninitializedPropertyAccessException("tlLayout");
                throw null;
            }
        } else {
            Object obj = this.controller.timeLineEntries.get(info.type);
            Intrinsics.checkNotNull(obj);
            faceTrackView = (TimeLineFaceTrackView) obj;
        }
        FaceTrackController faceTrackController2 = this.controller;
        StickerPanelFragment stickerPanel = this.panel;
        Objects.requireNonNull(faceTrackController2);
        StickerEntity stickerEntity = faceTrackView.getFaceTrackEntity().getStickerEntity();
        Intrinsics.checkNotNullExpressionValue(stickerEntity, "faceTrackView.faceTrackEntity.stickerEntity");
        stickerEntity.getStickerTypeMap();
        // The callback gets the controller, the resolved track view and the original transform, so
        // choices made in the panel apply to this face's item.
        stickerPanel.initView(false, new FaceStickerCallback(faceTrackController2, faceTrackView, info));
        this.controller.getTimeLineLayout().setSelectedView(faceTrackView, false);
        // The highlight only happens in MoveFace mode and only when the current hit tester is the
        // face overlay; otherwise the cast yields null and the step is skipped.
        if (TouchEditor.instance.isCurrentMode(TouchEditor.TouchMode.MoveFace)) {
            FaceBoxHitTester touchView = TouchEditor.currentMode;
            if (!(touchView instanceof FaceTrackOverlayView)) {
                touchView = null;
            }
            FaceTrackOverlayView overlayView = (FaceTrackOverlayView) touchView;
            if (overlayView != null) {
                overlayView.selectedFaceId = info.type;
                // Fades the selection in by animating the faceSelectAlpha property of the touch
                // view from 0 to 255.
                ObjectAnimator.ofInt(TouchEditor.touchView, "faceSelectAlpha", new int[]{0, 255}).start();
            }
        }
        return Unit.INSTANCE;
    }

    public FaceTrackAction(FaceTrackController faceTrackController, StickerPanelFragment stickerPanel) {
        // Arity 1 matches the single MVPTransform parameter of invoke.
        super(1);
        this.controller = faceTrackController;
        this.panel = stickerPanel;
    }
}
