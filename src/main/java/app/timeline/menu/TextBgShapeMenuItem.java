/*
 * Menu entry for one text background shape, where the item id is itself the shape value. It
 * reports selected when the selected text sticker's entity already has that shape. On click it
 * writes the shape into the sticker's renderer.
 */
package app.timeline.menu;

import androidx.annotation.NonNull;

import app.edit.track.action.TextShadowOption;
import app.render.mvp.TextStickerRenderer;
import app.timeline.effect.TimeLineTextView;
import com.faceunity.arvideo.entity.TextEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineTextEntity;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

public class TextBgShapeMenuItem extends TextShadowOption {
    /**
     * The arguments are given in the order id, name, icon and are passed to the parent in that
     * same order.
     */
    public TextBgShapeMenuItem(int id, @NonNull String name, int icon) {
        super(id, name, icon);
    }

    @Override
    public boolean checkSelected(@NonNull MainBottomLayout mainBottomLayout, @NonNull TimeLineLayout timeLineLayout) {
        TimeLineTextView selectMaskEntity = timeLineLayout.getSelectManager().getSelectedCalcMaskEntity();
        // A null at any link from the selection down to the text entity makes the item report
        // unselected.
        TimeLineTextEntity timeLineTextEntity = selectMaskEntity != null ? selectMaskEntity.getTimeLineTextEntity() : null;
        TextEntity textEntity = timeLineTextEntity != null ? timeLineTextEntity.getTextEntity() : null;
        return (isSelected = (textEntity != null && textEntity.getTextBgShape() == itemId));
    }

    @Override
    public void onItemClick(@NonNull MainBottomLayout mainBottomLayout, @NonNull TimeLineLayout timeLineLayout) {
        TimeLineTextView selectCalcMaskEntity = timeLineLayout.getSelectManager().getSelectedCalcMaskEntity();
        if (selectCalcMaskEntity != null) {
            TextStickerRenderer textCanvasUtil = selectCalcMaskEntity.getTextCanvasUtil();
            if (textCanvasUtil != null) {
                // The shape is written to the renderer's own textEntity, and the renderer is then
                // flagged dirty. With no selection or no renderer, the click does nothing.
                textCanvasUtil.textEntity.setTextBgShape(itemId);
                textCanvasUtil.dirty = true;
            }
        }
    }
}
