/*
 * Zero-argument callback that runs one of two mask-tracking actions on a MaskTrackController,
 * chosen by id. Id 0 starts the mask drawing activity from the timeline layout's context. Id 1
 * creates a mesh track spanning the video timeline and adds its view to the timeline. It then
 * records the view on the controller, anchors its mesh to the current video frame and swaps the
 * bottom panel to a sticker panel wired to edit that track.
 */
package app.sticker.track;

import android.content.Context;
import android.view.ViewGroup;

import com.faceunity.arvideo.entity.MeshEntity;
import com.faceunity.arvideo.entity.StickerEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineMeshTrackEntity;
import com.faceunity.arvideo.ui.activity.DrawPelreToActivity;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;

import java.util.Objects;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.internals.AnkoInternals;

import app.facetrack.sticker.StickerPanelFragment;
import app.timeline.effect.MeshTrackView;
import app.timeline.effect.TimeLineItemView;
import app.timeline.canvas.ChildViewManager;

public final class MaskTrackAction extends Lambda<Unit> implements Function0<Unit> {
    // 0: open the mask drawing screen, 1: add a mesh track and show the sticker panel
    public final int id;
    /**
     * Cast to MaskTrackController in both branches, so any other type fails with
     * ClassCastException.
     */
    public final Object target;

    public MaskTrackAction(int id, Object target) {
        super(0);
        this.id = id;
        this.target = target;
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        int i = id;
        if (i != 0) {
            if (i != 1) {
                // Any id other than 0 or 1 throws a NullPointerException.
                throw null;
            }
            MaskTrackController controller = (MaskTrackController) target;
            TimeLineEntity timeLineEntity = controller.getVideoView().getTimeLineEntity();
            Intrinsics.checkNotNullExpressionValue(timeLineEntity, "videoView.timeLineEntity");
            Intrinsics.checkNotNullParameter(timeLineEntity, "syncEntity");
            // The new mesh track covers the same time range as the video timeline
            TimeLineEntity entity = new TimeLineMeshTrackEntity();
            entity.setStartTime(timeLineEntity.getStartTime());
            entity.duration(timeLineEntity.duration());
            ChildViewManager childViewManager = controller.getTlLayout().viewContainerManager;
            Objects.requireNonNull(childViewManager);
            Intrinsics.checkNotNullParameter(entity, "entity");
            // The cast below relies on the manager producing a MeshTrackView for a
            // TimeLineMeshTrackEntity; otherwise it throws ClassCastException.
            TimeLineItemView itemView = childViewManager.createItemView(entity, ChildViewManager.TimeLineActionType.Origin);
            childViewManager.addChildView(true, -1, itemView, false, false, false);
            MeshTrackView meshTrackView = (MeshTrackView) itemView;
            // The controller keeps this view as its faceTrackTask, and the same view is handed to
            // StickerEditActions below.
            controller.faceTrackTask = meshTrackView;
            TimeLineMeshTrackEntity meshTrackEntity = meshTrackView.getMeshTrackEntity();
            if (meshTrackEntity != null) {
                MeshEntity meshEntity = meshTrackEntity.getMeshEntity();
                if (meshEntity != null) {
                    // Anchors the mesh's tracking at the controller's current video frame; this is
                    // skipped when the track has no entity or mesh.
                    meshEntity.setTrackFrameIndex(controller.getVideoFrame());
                }
            }
            StickerPanelFragment stickerPanelFragment = new StickerPanelFragment();
            MainBottomLayout mainBottomLayout = controller.bottomLayout;
            // An unset bottomLayout throws UninitializedPropertyAccessException after the track
            // view has already been added to the timeline.
            if (mainBottomLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bottomLayout");
                throw null;
            }
            mainBottomLayout.replaceCurrentFragment(stickerPanelFragment);
            Intrinsics.checkNotNull(meshTrackView);
            // Unlike the guarded read above, this assumes the mesh track entity is non-null, and a
            // null sticker entity fails the check that follows.
            StickerEntity stickerEntity = meshTrackView.getMeshTrackEntity().getStickerEntity();
            Intrinsics.checkNotNullExpressionValue(stickerEntity, "meshTrackView!!.meshTrackEntity.stickerEntity");
            stickerEntity.getStickerTypeMap();
            // Runs after the fragment is placed in the bottom layout, giving the edit actions both
            // the controller and the new track view.
            stickerPanelFragment.initView(true, new StickerEditActions(controller, meshTrackView));
            return unit;
        }
        ViewGroup group = ((MaskTrackController) target).timeLineLayout;
        // An unset layout throws UninitializedPropertyAccessException instead of starting the
        // activity.
        if (group == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tlLayout");
            throw null;
        }
        Context context = group.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "tlLayout.context");
        AnkoInternals.internalStartActivity(context, DrawPelreToActivity.class, new Pair[0]);
        return unit;
    }
}
