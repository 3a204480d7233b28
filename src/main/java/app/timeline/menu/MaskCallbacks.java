/*
 * Menu item tied to the face track selected in the timeline: it is selected when its ID equals
 * that FaceTracker's track type, and a click sets the track type to its ID.
 */
package app.timeline.menu;

import app.edit.track.action.SpeedMode;
import app.render.mvp.FaceTracker;

import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

public class MaskCallbacks extends SpeedMode {
    @Override
    public boolean checkSelected(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        var faceTrackManager = tlLayout.getFaceTrackManager();
        // 未选中人脸轨道时按 2800 比较
        isSelected = itemId == (faceTrackManager.timeLineLayout.getSelectedView() instanceof FaceTracker ? ((FaceTracker) faceTrackManager.timeLineLayout.getSelectedView()).getTrackType() : 2800);
        return isSelected;
    }

    @Override
    public void onItemClick(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        var faceTrackManager = tlLayout.getFaceTrackManager();
        var itemId = this.itemId;
        // When the selected view is not a FaceTracker nothing is changed, yet all views are still
        // redrawn below.
        if (faceTrackManager.timeLineLayout.getSelectedView() instanceof FaceTracker) {
            var selectedView = (FaceTracker) faceTrackManager.timeLineLayout.getSelectedView();
            selectedView.setTrackType(itemId);
        }
        faceTrackManager.timeLineLayout.invalidateAllViews();
    }

    /**
     * Item ID, view type and name go straight to SpeedMode; this class declares no fields.
     */
    public MaskCallbacks(int itemId, int viewType, String name) {
        super(itemId, viewType, name);
    }
}
