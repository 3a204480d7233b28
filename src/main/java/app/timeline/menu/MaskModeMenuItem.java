/*
 * Menu entry for one mask mode, mapping item ids 1801 to 1806 onto modes 0 to 5. checkSelected
 * compares that mode with the mask held by PreviewGeometry.instance. onItemClick runs the
 * inherited click handling first, then passes the mode to TouchEditor.instance. listMode only
 * decides whether the bottom control includes a seek bar.
 */
package app.timeline.menu;

import androidx.annotation.NonNull;

import app.edit.track.action.SpeedMode;
import app.facetrack.overlay.TouchEditor;
import app.filter.resource.BottomControlType;
import app.timeline.view.PreviewGeometry;
import com.faceunity.arvideo.entity.MaskEntity;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

public final class MaskModeMenuItem extends SpeedMode {
    /**
     * Fixed at construction. The value 1 selects ListAndSeekBar and any other value selects
     * JustList.
     */
    public final int listMode;

    @NonNull
    @Override
    public BottomControlType getMenuStyle(@NonNull MainBottomLayout mbLayout, @NonNull TimeLineLayout tlLayout) {
        return listMode != 0 && listMode == 1 ? BottomControlType.ListAndSeekBar : BottomControlType.JustList;
    }


    @Override
    public boolean checkSelected(@NonNull MainBottomLayout mbLayout, @NonNull TimeLineLayout tlLayout) {
        MaskEntity maskEntity = PreviewGeometry.instance.maskEntity();
        // When there is no mask entity, isSelected keeps its previous value and that value is
        // returned unchanged.
        if (maskEntity != null) {
            // mask mode represented by this item; anything else maps to 0
            int mode;
            switch (itemId) {
                case 1802:
                    mode = 1;
                    break;
                case 1803:
                    mode = 2;
                    break;
                case 1804:
                    mode = 3;
                    break;
                case 1805:
                    mode = 4;
                    break;
                case 1806:
                    mode = 5;
                    break;
                // This branch includes 1801, so that item is selected while the mask mode is 0.
                // For example, item 1804 maps to 3 and is selected only while getMode() returns 3.
                default:
                    mode = 0;
                    break;
            }
            isSelected = mode == maskEntity.getMode();
        }
        return isSelected;
    }


    /**
     * Sets listMode to 0, which gives a JustList menu.
     */
    public MaskModeMenuItem(int itemId, int resIcon, @NonNull String name) {
        this(itemId, resIcon, name, 0);
    }

    public MaskModeMenuItem(int itemId, int resIcon, @NonNull String name, int listMode) {
        super(itemId, resIcon, name);
        this.listMode = listMode;
    }

    @Override
    public void onItemClick(@NonNull MainBottomLayout mbLayout, @NonNull TimeLineLayout tlLayout) {
        // The parent handling runs before the touch editor is told the new mode.
        super.onItemClick(mbLayout, tlLayout);
        // Starting at 0 means 1801 sends mode 0. Ids outside 1801 to 1806 send nothing to the
        // touch editor.
        int mode = 0;
        switch (itemId) {
            case 1801:
                TouchEditor.instance.notifyTouch(mode, null);
                break;
            case 1802:
                mode = 1;
                TouchEditor.instance.notifyTouch(mode, null);
                break;
            case 1803:
                mode = 2;
                TouchEditor.instance.notifyTouch(mode, null);
                break;
            case 1804:
                mode = 3;
                TouchEditor.instance.notifyTouch(mode, null);
                break;
            case 1805:
                mode = 4;
                TouchEditor.instance.notifyTouch(mode, null);
                break;
            case 1806:
                mode = 5;
                TouchEditor.instance.notifyTouch(mode, null);
                break;
        }
    }
}
