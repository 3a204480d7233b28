/*
 * Menu item that is selected when its ID equals the project's canvas size ID; a click sets the
 * canvas size to that ID and records the change in history.
 */
package app.timeline.menu;

import app.edit.track.action.SpeedMode;
import app.timeline.view.HistoryDiffer;

import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

public final class CanvasSizeItem extends SpeedMode {
    public CanvasSizeItem(int itemId, int viewType, String name) {
        super(itemId, viewType, name);
    }

    @Override
    public boolean checkSelected(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        isSelected = itemId == tlLayout.getProjectEntity().getCanvasSizeId();
        // ID 为 200 的项始终不显示为选中
        if (itemId == 200) {
            isSelected = false;
        }
        return isSelected;
    }

    @Override
    public void onItemClick(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        // The snapshot is taken before setCanvasSize so the recorded diff holds the state prior to
        // the change.
        var historyEntity = tlLayout.getProjectEntity().cloneJustStep();
        var itemId = this.itemId;
        tlLayout.getProjectEntity().setCanvasSize(itemId);
        HistoryDiffer.INSTANCE.recordProjectChange(historyEntity, tlLayout.getProjectEntity());
    }
}
