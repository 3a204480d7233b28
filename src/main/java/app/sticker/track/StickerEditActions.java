/*
 * Implements the sticker panel callbacks for a mesh track item. onSelect either sends
 * local-resource stickers to an image picker activity or applies the sticker to the track view.
 * onDownloadComplete binds the track to the video and mask and places the sticker over the mask
 * rectangle for the track's frame, sized from the mesh bounds at the current time. onLoadStart,
 * once a sticker is present, records a history step, tears down the editing UI and clears shared
 * holders, while onCancel removes the track item and restores the previous bottom fragment. The
 * static FaceTrackView.flags is shared state that these callbacks rewrite.
 */
package app.sticker.track;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;

import com.faceunity.arvideo.entity.MVPEntity;
import com.faceunity.arvideo.entity.MeshEntity;
import com.faceunity.arvideo.entity.StickerEntity;
import com.faceunity.arvideo.entity.step.StepTimeLineAdd;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineMeshTrackEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.faceunity.arvideo.ui.MainActivity;
import com.faceunity.arvideo.ui.SingleFragmentActivity;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.anko.internals.AnkoInternals;
import app.facetrack.MaskCache;
import app.core.engine.project.TokenProvider;
import app.core.engine.project.model.ExportDispatcher;
import app.core.engine.project.model.LoadFragment;
import app.album.audio.ImageSelectFragment;
import app.timeline.effect.MeshTrackView;
import app.timeline.effect.TimeLineItemView;
import app.timeline.effect.VideoTrackView;
import app.timeline.view.MaskMeshProcessor;
import app.render.mvp.FaceTrackView;
import app.render.mvp.MVPRectProvider;
import app.core.engine.timeline.effect.mvp.MaskValueObserver;
import app.render.mvp.MvpTransform;
import app.facetrack.overlay.TouchEditor;
import app.facetrack.sticker.StickerPanelFragment;
import app.net.tools.httpext.livedata.ViewUtils;

/**
 * Pairs the controller that owns the timeline, video view and bottom layout with the mesh track
 * view being edited; both are fixed at construction.
 */
public final class StickerEditActions implements StickerPanelFragment.StickerPanelCallback {
    public final MaskTrackController stickerEditor;
    public final MeshTrackView timeLineController;

    @Override
    public void onRefresh() {
    }

    @Override
    public void onDownloadComplete() {
        // Clears bit 0 and sets bit 1 of the shared flags and leaves the other bits as they are;
        // for example, 5 (binary 101) becomes 4 and then 6.
        FaceTrackView.flags &= ~1;
        FaceTrackView.flags |= 2;
        stickerEditor.getTimeLineLayout().setSelectedView(timeLineController, false);
        // The second element of the pair returned by locate is passed on as the video's track
        // index.
        int videoTrackIndex = stickerEditor.getTimeLineLayout().viewContainerManager.locate(stickerEditor.getVideoView()).getSecond();
        MeshTrackView trackView = timeLineController;
        TimeLineVideoEntity videoEntity = stickerEditor.getVideoView().getTimeLineVideoEntity();
        Intrinsics.checkNotNullExpressionValue(videoEntity, "videoView.timeLineVideoEntity");
        // The maskEntry and videoEntity read below must be set by this point; the checks after
        // this call throw if either is null.
        trackView.setVideoAndMask(videoEntity, stickerEditor.getMaskID(), videoTrackIndex);
        MeshTrackView trackView2 = timeLineController;
        MaskMeshProcessor processor = MaskMeshProcessor.instance;
        MaskCache.MaskEntry entry = trackView2.maskEntry;
        Intrinsics.checkNotNull(entry);
        List vertices = entry.vertices;
        Intrinsics.checkNotNull(vertices);
        TimeLineVideoEntity videoEntity2 = trackView2.videoEntity;
        Intrinsics.checkNotNull(videoEntity2);
        // The mesh vertices are resolved at the timeline's current time, and calculateBounds turns
        // them into the rectangle whose half-size later becomes the scale.
        List currentVertices = processor.getMeshAtTime(vertices, videoEntity2, processor.getTimeLineLayout().getCurrentTime());
        RectF curRange = processor.calculateBounds(currentVertices);
        TimeLineMeshTrackEntity meshTrackEntity = trackView2.meshTrackEntity;
        if (meshTrackEntity != null) {
            MVPEntity mvpEntity = meshTrackEntity.getMvpEntity();
            // -1 marks an unset frame index; it is filled once from the mesh entity and stays in
            // the field, so later calls use the same frame.
            if (trackView2.frameIndex == -1) {
                TimeLineMeshTrackEntity timeLineMeshTrackEntity = trackView2.meshTrackEntity;
                if (timeLineMeshTrackEntity != null) {
                    MeshEntity meshEntity = timeLineMeshTrackEntity.getMeshEntity();
                    Intrinsics.checkNotNullExpressionValue(meshEntity, "meshTrackEntity.meshEntity");
                    trackView2.frameIndex = meshEntity.getTrackFrameIndex();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("meshTrackEntity");
                    throw null;
                }
            }
            MaskCache.MaskEntry entry2 = trackView2.maskEntry;
            Intrinsics.checkNotNull(entry2);
            List aim = entry2.rects;
            Intrinsics.checkNotNull(aim);
            // frameIndex selects the mask rectangle for that frame; an index outside rects makes
            // get throw.
            RectF rectF = (RectF) aim.get(trackView2.frameIndex);
            rectF.centerX();
            rectF.centerY();
            TimeLineVideoEntity videoEntity3 = trackView2.videoEntity;
            Intrinsics.checkNotNull(videoEntity3);
            TimeLineItemView itemView = trackView2.layout.viewContainerManager.findItem(videoEntity3);
            // Only a VideoTrackView carries the transform tools; any other item, or none, leaves
            // transformControl null, and the method returns without moving the sticker.
            VideoTrackView videoTrackView = (VideoTrackView) (!(itemView instanceof VideoTrackView) ? null : itemView);
            MvpTransform transformControl = videoTrackView != null ? videoTrackView.mTools : null;
            if (transformControl != null) {
                Float x = rectF.centerX();
                Float y = rectF.centerY();
                // Turns the rectangle's center into a translation: x is multiplied by half the
                // display height and then by the view's width-to-height ratio, and y is multiplied
                // by half the display height with its sign flipped. For center (0.5, 0.25),
                // displayHeight 2 and a 1080x1920 view, x = 0.5*2/2*0.5625 = 0.28125 and y =
                // -0.25.
                float scaledX = x * transformControl.displayHeight / 2.0f;
                Float x2 = (float) transformControl.viewWidth / transformControl.viewHeight * scaledX;
                Float y2 = -y * transformControl.displayHeight / 2.0f;
                Intrinsics.checkNotNullExpressionValue(mvpEntity, "mvpEntity");
                Intrinsics.checkNotNullExpressionValue(x2, "x");
                mvpEntity.setTranslationX(x2);
                Intrinsics.checkNotNullExpressionValue(y2, "y");
                mvpEntity.setTranslationY(y2);
                // The scale is the larger half-extent of the current mesh bounds; bounds 0.6 wide
                // and 0.4 tall give 0.3.
                mvpEntity.setScale(Math.max(curRange.width() / 2.0f, curRange.height() / 2.0f));
                MVPRectProvider glTouchControl = trackView2.getGLTouchControl();
                if (glTouchControl != null) {
                    // The touch control, when present, is updated after the MVP values change.
                    glTouchControl.update();
                    return;
                }
                return;
            }
            return;
        }
        // Reached when meshTrackEntity is unset, which is reported as an uninitialized lateinit
        // property.
        Intrinsics.throwUninitializedPropertyAccessException("meshTrackEntity");
        throw null;
    }

    @Override
    public boolean onSelect(StickerEntity.Sticker sticker) {
        // Any throwable, including the checked InterruptedException from sleep, is rethrown
        // unchanged through sneakyThrow.
        try {
            Intrinsics.checkNotNullParameter(sticker, "sticker");
            // A positive local resource id starts the host activity for image selection instead of
            // applying the sticker, and the method returns false.
            if (sticker.getLocalRes() > 0) {
                Context context = stickerEditor.getTimeLineLayout().getContext();
                Intrinsics.checkNotNullExpressionValue(context, "tlLayout.context");
                AnkoInternals.internalStartActivity(context, SingleFragmentActivity.class, new Pair[0]);
                // Posts the image selection fragment on the event bus right after starting the
                // host activity.
                ExportDispatcher.EventBus.post(new LoadFragment(new ImageSelectFragment(5, false)));
                return false;
            }
            // Otherwise the sticker goes onto the track view, the activity's control visibility is
            // updated and the touch editor is refreshed; an unset mainActivity throws instead.
            timeLineController.setSticker(sticker);
            MainActivity activity = stickerEditor.mainActivity;
            if (activity != null) {
                activity.updateControlVisibility();
                if (stickerEditor.mainActivity != null) {
                    // Waits 100 ms on the calling thread before refreshing the touch editor.
                    Thread.sleep(100L);
                    TouchEditor touchEditor = TouchEditor.instance;
                    touchEditor.refresh();
                    touchEditor.refresh();
                    return true;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
            throw null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onLoadStart() {
        StickerEntity selectedEntity = MaskMeshProcessor.instance.getSelectedStickerEntity();
        // With no current sticker on the selected entity, a toast is shown and nothing else
        // changes.
        if ((selectedEntity != null ? selectedEntity.getNowSticker() : null) == null) {
            ViewUtils.showLongToast("请添加贴纸");
            return;
        }
        stickerEditor.getVideoView().setMaskId(null);
        MaskTrackController controller = stickerEditor;
        // When a face track task exists, an add step holding its index in the container and a
        // clone of its entity is pushed onto the historical step model; an unset timeline layout
        // throws here.
        if (controller.faceTrackTask != null) {
            TimeLineLayout timeLineLayout = controller.timeLineLayout;
            if (timeLineLayout != null) {
                MaskValueObserver historicalStepModel = timeLineLayout.getHistoricalStepModel();
                TimeLineLayout timeLineLayout2 = controller.timeLineLayout;
                if (timeLineLayout2 != null) {
                    int indexOf = timeLineLayout2.getSedContainer().indexOf(controller.faceTrackTask);
                    TimeLineItemView timeLineItemView = controller.faceTrackTask;
                    Intrinsics.checkNotNull(timeLineItemView);
                    TimeLineEntity clone = timeLineItemView.getTimeLineEntity().clone();
                    historicalStepModel.push(new StepTimeLineAdd(true, indexOf, clone));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tlLayout");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tlLayout");
                throw null;
            }
        }
        // Teardown runs in order: drop the mask id, remove the bottom fragment, reset the flags to
        // 0, clear the timeline selection, update the back button and controls, then finish the
        // drawing activity if one is set.
        controller.getVideoView().setMaskId(null);
        MainBottomLayout mainBottomLayout = controller.bottomLayout;
        if (mainBottomLayout != null) {
            mainBottomLayout.removeCurrentFragment();
            FaceTrackView.flags = 0;
            TimeLineLayout timeLineLayout3 = controller.timeLineLayout;
            if (timeLineLayout3 != null) {
                timeLineLayout3.setSelectedView2(null, true);
                MainBottomLayout mainBottomLayout2 = controller.bottomLayout;
                if (mainBottomLayout2 != null) {
                    mainBottomLayout2.updateBackButton();
                    MainActivity mainActivity = controller.mainActivity;
                    if (mainActivity != null) {
                        mainActivity.updateControlVisibility();
                        TokenProvider.getToken();
                        Activity activity = controller.drawActivity;
                        if (activity != null) {
                            activity.finish();
                        }
                        // Clears the static holders so they no longer reference views from this
                        // editing session.
                        TrackViewHolder.mainView = null;
                        TrackViewHolder.trackHost = null;
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("bottomLayout");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("tlLayout");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("bottomLayout");
        throw null;
    }

    @Override
    public void onCancel() {
        // Removes the track item being edited from the timeline before the previous bottom
        // fragment is restored.
        stickerEditor.getTimeLineLayout().viewContainerManager.removeItem(timeLineController, false);
        FaceTrackView.flags = 73;
        // The final flags value is 0x49 | 0x20 = 0x69, which is 105.
        FaceTrackView.flags = 0x49 | 0x20;
        MaskTrackController controller = stickerEditor;
        MainBottomLayout mainBottomLayout = controller.bottomLayout;
        if (mainBottomLayout != null) {
            // Puts back the fragment given by the controller's navigation callbacks and then
            // updates the back button; an unset bottomLayout throws at either step.
            mainBottomLayout.replaceCurrentFragment(controller.navigationCallbacks);
            MainBottomLayout mainBottomLayout2 = stickerEditor.bottomLayout;
            if (mainBottomLayout2 != null) {
                mainBottomLayout2.updateBackButton();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("bottomLayout");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("bottomLayout");
            throw null;
        }
    }

    /**
     * Both references are stored as given and used by the callbacks.
     */
    public StickerEditActions(MaskTrackController videoStickerEditor, MeshTrackView meshTrackView) {
        this.stickerEditor = videoStickerEditor;
        this.timeLineController = meshTrackView;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets the call compile without a throws clause; at runtime the
        // original throwable propagates, so no value is ever returned.
        throw (T) thrown;
    }
}
