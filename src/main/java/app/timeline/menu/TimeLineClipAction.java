/*
 * Maps five bottom-menu item ids to timeline editing operations on TimeLineLayout. Two ids
 * relocate the selected item view through ChildViewManager.layoutSelected, one commits pending
 * view changes, one reverts them and one clears the selection. The move cases do nothing when no
 * view is selected or their canMove check fails, and unknown ids are ignored.
 */
package app.timeline.menu;

import android.view.View;

import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import app.core.engine.project.error.ValidationException;
import app.edit.track.action.LayerListMode;
import app.timeline.effect.TimeLineItemView;
import app.render.mvp.ClipRef;
import app.timeline.canvas.ChildViewManager;
import app.net.tools.httpext.livedata.ViewUtils;

public class TimeLineClipAction extends LayerListMode {

    public TimeLineClipAction(int actionId, int nameId, String name) {
        super(actionId, nameId, name);
    }

    @Override
    public void onItemClick(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        switch(this.itemId) {
            case 502:
                ChildViewManager container = tlLayout.viewContainerManager;
                TimeLineItemView selectedView = container.selectedView;
                // Runs only when clipRef allows the view to move. The start time comes from the
                // view's left edge in pixels minus the shared timeline offset, divided by pixels
                // per millisecond: left 300, offset 100 and ratio 0.1 give 2000 ms.
                if (selectedView != null && container.clipRef.canMove(selectedView)) {
                    View leftView = container.selectedView;
                    float left = leftView.getLeft();
                    float offset = ViewUtils.timeLineOffset;
                    float leftTime = (left - offset) / container.timeLineLayout.pixelPerMSRatio;
                    // Passes false with the view's index in clipRef and the helper's top offset,
                    // keeping the pixel-derived start time.
                    container.layoutSelected(false, container.clipRef.getIndex(container.selectedView),
                            container.helper.getTopOffset(), leftTime, true);
                }
                break;
            case 503:
                container = tlLayout.viewContainerManager;
                selectedView = container.selectedView;
                // Mirrors the case above, but is gated on the helper's canMove instead of
                // clipRef's.
                if (selectedView != null && container.helper.canMove(selectedView)) {
                    ClipRef clipRef = container.clipRef;
                    TimeLineItemView movedView = container.selectedView;
                    // Converts the entity's stored start time back to pixels (2000 ms at ratio 0.1
                    // is 200 px), so findPosition can locate the slot in clipRef for that x
                    // position.
                    float startPosition = movedView.mTimeLineEntity.getStartTime() * container.timeLineLayout.pixelPerMSRatio;
                    int newStackIndex = container.findPosition(clipRef, startPosition);
                    int oldIndex = container.helper.getIndex(container.selectedView);
                    TimeLineItemView currentView = container.selectedView;
                    // Passes true with the old index from helper and the new slot from clipRef,
                    // keeping the entity's start time unchanged.
                    container.layoutSelected(true, oldIndex, newStackIndex, currentView.mTimeLineEntity.getStartTime(), true);
                }
                break;
            case 504:
                // applyChange can reject the edit with ValidationException; its message is shown
                // as a long toast instead of propagating.
                try {
                    tlLayout.getViewOperationManager().applyChange();
                } catch (ValidationException e) {
                    ViewUtils.showLongToast(e.getMessage());
                }
                break;
            case 505:
                // Discards pending changes through the same view operation manager used to apply
                // them.
                tlLayout.getViewOperationManager().revertChange();
                break;
            case 506:
                tlLayout.viewContainerManager.clearSelection();
                break;
            default:
                break;
        }
    }
}
