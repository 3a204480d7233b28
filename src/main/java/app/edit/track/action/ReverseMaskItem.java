/*
 * Menu item that shows and toggles the reverse flag of the mask from
 * PreviewGeometry.INSTANCE.getCurrentMask(); it stores no mask itself. A click flips that flag,
 * then calls checkSelected so isSelected mirrors it.
 */
package app.edit.track.action;

import app.timeline.view.PreviewGeometry;

import com.faceunity.arvideo.entity.MaskEntity;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

/**
 * 遮罩反转菜单项
 */
public class ReverseMaskItem extends BottomItemNode {

    @Override
    public boolean checkSelected(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        MaskEntity maskEntity = PreviewGeometry.INSTANCE.getCurrentMask();
        // With no current mask, or any ID other than 1807, isSelected keeps its last value.
        if (maskEntity != null && this.itemId == 1807) {
            isSelected = maskEntity.isReverse();
        }
        return isSelected;
    }

    @Override
    public void onItemClick(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        if (this.itemId == 1807) {
            MaskEntity maskEntity = PreviewGeometry.INSTANCE.getCurrentMask();
            if (maskEntity != null) {
                maskEntity.setReverse(!maskEntity.isReverse());
            }
            // Re-reading after the toggle makes isSelected show the new flag: false before the
            // click becomes true.
            checkSelected(mbLayout, tlLayout);
            isReversible(mbLayout, tlLayout);
        }
    }

    public ReverseMaskItem(int itemId, int drawableId, String name) {
        // Mask 65504 is 0xFFE0, so only name and drawableId are kept; colorId becomes null, value
        // "", menuStyle LastType and downloadStatus Normal.
        super(itemId,
                1,
                5,
                name,
                drawableId,
                null,
                null,
                false,
                false,
                false,
                null,
                null,
                0,
                null,
                false,
                null,
                65504
        );
    }

    @Override
    public boolean isReversible(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        return true;
    }
}
