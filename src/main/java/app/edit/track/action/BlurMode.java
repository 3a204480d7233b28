/*
 * Drives one bottom-menu toggle whose behavior is chosen by its item id. For id 301, checkSelected
 * reads the project's background-blur flag and onItemClick sets it, recording a before/after pair
 * with HistoryDiffer. For id 1701, selection mirrors whether the shared TouchEditor is in
 * PickColor mode, and a click switches the editor between PickColor and None. isReversible returns
 * true for every id.
 */
package app.edit.track.action;

import androidx.annotation.NonNull;

import app.net.tools.httpext.livedata.ViewUtils;
import app.facetrack.overlay.TouchEditor;
import app.timeline.view.HistoryDiffer;

import com.faceunity.arvideo.entity.ProjectEntity;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;
import com.faceunity.arvideo.ui.view.FUBottomSeekBar;

import org.jetbrains.annotations.NotNull;

public class BlurMode extends BottomItemNode {

    public BlurMode(int menuKey, int iconRes, @NonNull String name) {
        super(menuKey, 1, 2, name, iconRes);
        // Only key 1701 sets isManualSelect; any other key keeps the base-class default.
        if (menuKey == 1701) {
            isManualSelect = true;
        }
    }

    @Override
    public boolean checkSelected(@NotNull MainBottomLayout mbLayout, @NotNull TimeLineLayout tlLayout) {
        // Ids other than 301 and 1701 leave isSelected untouched and return its previous value.
        switch (itemId) {
            case 301:
                isSelected = tlLayout.getProjectEntity().getIsNeedBackgroundBlur();
                break;
            case 1701:
                isSelected = TouchEditor.INSTANCE.isCurrentMode(TouchEditor.TouchMode.PickColor);
                break;
        }
        return isSelected;
    }

    @Override
    public void onItemClick(@NotNull MainBottomLayout mbLayout, @NotNull TimeLineLayout tlLayout) {
        switch (itemId) {
            case 301:
                // The snapshot must be taken before setNeedBackgroundBlur so that HistoryDiffer
                // receives distinct before and after states.
                ProjectEntity historyEntity = tlLayout.getProjectEntity().cloneJustStep();
                tlLayout.getProjectEntity().setNeedBackgroundBlur();
                HistoryDiffer.INSTANCE.recordProjectChange(historyEntity, tlLayout.getProjectEntity());
                break;
            case 1701:
                FUBottomSeekBar seekBar = mbLayout.getSeekBar();
                if (seekBar != null) {
                    ViewUtils.gone(seekBar);
                }
                TouchEditor instance = TouchEditor.INSTANCE;
                // The local flag is flipped first and the matching mode is then set, so false
                // becomes true and PickColor is entered, while true becomes false and the mode
                // returns to None.
                isSelected = !isSelected;
                if (isSelected) {
                    instance.setMode(TouchEditor.TouchMode.PickColor);
                } else {
                    instance.setMode(TouchEditor.TouchMode.None);
                }
                break;
        }
    }

    @Override
    public boolean isReversible(@NotNull MainBottomLayout mbLayout, @NotNull TimeLineLayout tlLayout) {
        return true;
    }
}
