/*
 * Offers one bottom-list entry per layer position and moves the selected timeline element to that
 * position when it is tapped.
 */
package app.timeline.menu;

import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import app.edit.track.action.BottomItemNode;
import app.common.util.text.BuilderStringDecoder;

// 图层轨道配置逻辑 [LayerTrackHandler]
public final class LayerTrackHandler extends BottomItemNode {
    public final int layerIndex;

    public LayerTrackHandler(int layerIndex, int topLayer) {
        // Item ids are offset by 2900, so layer 3 gets id 2903. Layer 1 is labelled as the bottom
        // layer even when it is also topLayer, because that test comes first.
        super(layerIndex + 2900, 3, 1,
                layerIndex == 1 ? "底层"
                : layerIndex == topLayer ? "顶层"
                : BuilderStringDecoder.concat("第 ", layerIndex, " 层"),
                0, null, String.valueOf(layerIndex), false, false, false, null, null, 0, null, false, null, 65456);
        this.layerIndex = layerIndex;
    }

    @Override
    public boolean checkSelected(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        // The selected position's x starts at 0 while layerIndex starts at 1, so x = 0 marks layer
        // 1 as selected.
        isSelected = tlLayout.getSelectManager().getSelectedPosition().x + 1 == layerIndex;
        return true;
    }

    @Override
    public void onItemClick(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        tlLayout.getSelectManager().moveSelectedToPosition(layerIndex);
    }
}
