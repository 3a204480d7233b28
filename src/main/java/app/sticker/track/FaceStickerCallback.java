/*
 * Handles sticker-panel events for one face-track timeline item: selecting it, applying a chosen
 * sticker, and finishing or undoing the face-track edit. Each callback acts through the shared
 * controller's timeline layout and its map of face-track entries, keyed by a face id taken from
 * the transform's type. The static FaceTrackView.flags and TrackViewHolder fields are shared state
 * that the download and load-start paths change.
 */
package app.sticker.track;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.entity.StickerEntity;
import com.faceunity.arvideo.entity.step.StepTimeLineAdd;
import com.faceunity.arvideo.ui.SingleFragmentActivity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.util.Map;

import app.core.engine.project.model.ExportDispatcher;
import app.core.engine.project.model.LoadFragment;
import app.album.audio.ImageSelectFragment;
import app.facetrack.sticker.StickerFragment;
import app.facetrack.sticker.StickerPanelFragment;
import app.timeline.effect.TimeLineFaceTrackView;
import app.render.mvp.FaceTrackView;
import app.core.engine.timeline.effect.mvp.MaskValueObserver;
import app.render.mvp.MVPTransform;
import app.timeline.view.MaskMeshProcessor;
import app.facetrack.overlay.TouchEditor;
import app.net.tools.httpext.livedata.ViewUtils;
import kotlin.Pair;
import org.jetbrains.anko.internals.AnkoInternals;

public final class FaceStickerCallback implements StickerPanelFragment.StickerPanelCallback {
    /**
     * Shared controller; every callback acts on its timeline layout, its entry map, its bottom
     * layout and its sticker fragment.
     */
    public final FaceTrackController timeLineController;
    public final TimeLineFaceTrackView faceTrackItem;
    /**
     * Its type field serves as the face id, used both as the entry map key and as the item's track
     * face id.
     */
    public final MVPTransform trackInfo;

    @Override
    public void onDownloadComplete() {
        // clear bit 0 and set bit 2
        FaceTrackView.flags = (FaceTrackView.flags &= ~1) | 4;
        this.timeLineController.getTimeLineLayout().setSelectedView2(this.faceTrackItem, false);
    }

    @Override
    public boolean onSelect(StickerEntity.Sticker sticker) {
        // A sticker with a positive local resource opens an image picker in a new activity instead
        // of being applied, and returning false means nothing counts as selected.
        if (sticker.getLocalRes() > 0) {
            Context context = this.timeLineController.getTimeLineLayout().getContext();
            AnkoInternals.internalStartActivity(context, SingleFragmentActivity.class, new Pair[0]);
            ExportDispatcher.instance.dispatch(new LoadFragment(new ImageSelectFragment(5, false)));
            return false;
        }
        this.timeLineController.getTimeLineLayout().setSelectedView2(this.faceTrackItem, false);
        this.faceTrackItem.applySticker(sticker);
        this.faceTrackItem.setTrackFaceId(this.trackInfo.type);
        TouchEditor.instance.refresh();
        return true;
    }

    @Override
    public void onLoadStart() {
        StickerEntity stickerEntity = MaskMeshProcessor.instance.getSelectedStickerEntity();
        // Returns with a toast when no sticker entity is selected or it has no current sticker,
        // leaving every other piece of state untouched.
        if ((stickerEntity == null ? null : stickerEntity.getNowSticker()) == null) {
            ViewUtils.showLongToast("请添加贴纸");
            return;
        }
        // Each pending entry is recorded as a history add-step holding its current index in the
        // container and a clone of its entity; this has to run before the map is cleared below.
        for (Map.Entry<Integer, TimeLineFaceTrackView> next : this.timeLineController.timeLineEntries.entrySet()) {
            MaskValueObserver historicalStepModel = this.timeLineController.timeLineLayout.getHistoricalStepModel();
            historicalStepModel.addStep(new StepTimeLineAdd(true, this.timeLineController.timeLineLayout.getSedContainer().indexOf(next.getValue()), next.getValue().getTimeLineEntity().clone()));
        }
        this.timeLineController.timeLineEntries.clear();
        this.timeLineController.bottomLayout.removeCurrentFragment();
        // Resetting to zero also clears bit 2, which onDownloadComplete sets.
        FaceTrackView.flags = 0;
        this.timeLineController.bottomLayout.updateControlLayout();
        TimeLineLayout timeLineLayout = this.timeLineController.timeLineLayout;
        timeLineLayout.getMMainHandler().sendEmptyMessage(900);
        timeLineLayout.setSelectedView(null);
        // The static holders are nulled so they keep no reference to the finished edit's views.
        TrackViewHolder.mainView = null;
        TrackViewHolder.trackHost = null;
        StickerFragment faceState = this.timeLineController.faceState;
        if (faceState != null) {
            faceState.removeContentFragment();
        }
    }

    @Override
    public void onCancel() {
        StickerEntity stickerEntity = this.faceTrackItem.getFaceTrackEntity().getStickerEntity();
        // An item left without a current sticker is discarded: its view is removed and its map
        // entry is dropped by the boxed face id.
        if (stickerEntity.getNowSticker() == null) {
            this.timeLineController.getTimeLineLayout().viewContainerManager.removeTrackView(this.faceTrackItem, false);
            this.timeLineController.timeLineEntries.remove(Integer.valueOf(this.trackInfo.type));
        }
        this.timeLineController.getTimeLineLayout().setSelectedView2(null, false);
        if (this.timeLineController.faceState != null) {
            // Index -1 means no list item is selected, and the adapter refresh redraws the list to
            // match.
            this.timeLineController.faceState.selectedIndex = -1;
            RecyclerView recyclerView = (RecyclerView) this.timeLineController.faceState.getRootView().findViewById(R.id.h7);
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            this.timeLineController.faceState.state = StickerFragment.FaceState.HaveFaceNotSelect;
            this.timeLineController.faceState.updateStateViews();
        }
    }

    /**
     * Stores the three references that every callback uses; none of them is checked for null.
     */
    public FaceStickerCallback(FaceTrackController faceTrackController, TimeLineFaceTrackView timeLineFaceTrackView, MVPTransform mvpTransform) {
        this.timeLineController = faceTrackController;
        this.faceTrackItem = timeLineFaceTrackView;
        this.trackInfo = mvpTransform;
    }

    @Override
    public void onRefresh() {
    }
}
