/*
 * Swaps the bottom menu's contents when an item is clicked, choosing them by item id. Ids 601,
 * 711, 2602, 2702 and 2711 build a BottomMenuBuilder and hand it to setBottomMenu. Ids 100, 101
 * and 2403 pass a catalog list with the ListAndSeekBar control to setListNodes, and ids 1601 to
 * 1603 pass a catalog list to setSedNodes. Id 1703 resets chroma-key and touch-editor state. Any
 * other id does nothing on click, and isReversible returns true for every id.
 */
package app.edit.track.action;

import androidx.annotation.NonNull;

import app.net.tools.httpext.livedata.ViewUtils;
import app.facetrack.overlay.TouchEditor;
import app.filter.resource.BottomControlType;
import app.filter.resource.BottomItemCatalog;
import app.timeline.view.ChromaKeyController;

import com.faceunity.arvideo.entity.ChromaEntity;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;
import com.faceunity.arvideo.ui.view.FUBottomSeekBar;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class LayerListMode extends BottomItemNode {

    public LayerListMode(int menuKey, int iconRes, @NonNull String name) {
        super(menuKey, 1, 0, name, iconRes);
    }

    @Override
    public boolean isReversible(@NotNull MainBottomLayout mbLayout, @NotNull TimeLineLayout tlLayout) {
        return true;
    }

    @Override
    public void onItemClick(@NotNull MainBottomLayout mbLayout, @NotNull TimeLineLayout tlLayout) {
        MainBottomLayout.BottomMenuBuilder sed;
        List<BottomItemNode> data;
        // Shared control type for the three setListNodes branches (100, 101 and 2403).
        BottomControlType type = BottomControlType.ListAndSeekBar;
        switch (itemId) {
            case 711:
            case 601:
                sed = new MainBottomLayout.BottomMenuBuilder();
                // Id 601 shows only the 媒体位置 list and asks for a selected entry, while 711 gets
                // the same 图形 and 音频处理 menu as ids 2602, 2702 and 2711.
                if (itemId == 601) {
                    sed.setTypedList(BottomControlType.JustList, BottomItemCatalog.媒体位置);
                    sed.setNeedSelected(true);
                } else {
                    sed.setAllTypes(BottomItemCatalog.图形, BottomItemCatalog.音频处理);
                }
                mbLayout.setBottomMenu(sed);
                break;
            case 101:
                data = BottomItemCatalog.深度;
                mbLayout.setListNodes(data, type);
                break;
            case 100:
                data = BottomItemCatalog.美体;
                mbLayout.setListNodes(data, type);
                break;
            case 2403:
                data = BottomItemCatalog.大头贴;
                mbLayout.setListNodes(data, type);
                break;
            case 2602:
            case 2702:
            case 2711:
                sed = new MainBottomLayout.BottomMenuBuilder();
                sed.setAllTypes(BottomItemCatalog.图形, BottomItemCatalog.音频处理);
                mbLayout.setBottomMenu(sed);
                break;
            case 1603:
                mbLayout.setSedNodes(BottomItemCatalog.拉伸);
                break;
            case 1602:
                mbLayout.setSedNodes(BottomItemCatalog.样式);
                break;
            case 1601:
                mbLayout.setSedNodes(BottomItemCatalog.图形);
                break;
            case 1703: {
                // The selected chroma entity, if there is one, has its scope reset to 0.25. The
                // controller is then disabled, the touch center is recorded, the seek bar is
                // hidden and the touch mode returns to None.
                ChromaKeyController keyController = ChromaKeyController.instance;
                ChromaEntity selectedChromaEntity = keyController.getSelectedChromaEntity();
                if (selectedChromaEntity != null) {
                    selectedChromaEntity.setScope(0.25f);
                }
                keyController.setEnabled(false);

                TouchEditor touchEditor = TouchEditor.INSTANCE;
                touchEditor.recordCenter();

                FUBottomSeekBar seekBar = mbLayout.getSeekBar();
                if (seekBar != null) {
                    ViewUtils.gone(seekBar);
                }

                touchEditor.setMode(TouchEditor.TouchMode.None);
                // isSelected is cleared before refreshBottomMenu so that the redrawn menu shows
                // this item as unselected.
                isSelected = false;
                mbLayout.refreshBottomMenu();
            }
            break;
        }
    }
}
