package app.timeline.menu;

import com.faceunity.arvideo.entity.ShaderParameter;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;
import com.faceunity.arvideo.ui.view.FUBottomSeekBar;

import app.filter.resource.BottomControlType;
import app.edit.track.action.TextShadowOption;
import app.timeline.effect.TimeLineItemView;
import app.editor.module.timeline.view.helper.MaskEditor;
import app.net.tools.httpext.livedata.ViewUtils;

// 混合模式轨道配置逻辑 [BlendingTrackHandler]
// 该控制器提供时间轨道镜头的「混合模式配置」以及混合模式功能的具体操作：
// 1. 轨道配置：说明文本[setValue]显示混合程度，底部UI控制为ListAndSeekBar；
// 2. 混合模式操作：点击或拖动进度条时，将进度写入当前选中镜头的混合参数；
// 3. 显示逻辑：类似于滤镜，进度条仅对当前被选中的混合模式显示，未选中时隐藏进度条。
public class BlendingTrackHandler extends TextShadowOption {

    public BlendingTrackHandler(int itemId, String name, int iconResId) {
        super(itemId, name, iconResId);
    }

    @Override
    public BottomControlType getMenuStyle(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        return BottomControlType.ListAndSeekBar;
    }

    /**
     * Selected when the clip's blending key equals this item's id. With no clip selected, or one
     * outside the item container, the key counts as 0, so an item with id 0 then reads as
     * selected.
     */
    @Override
    public boolean checkSelected(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        MaskEditor selectManager = tlLayout.getSelectManager();
        TimeLineItemView selectedView = selectManager.timeLineLayout.getSelectedView();
        TimeLineLayout layout;
        int mode;
        // 仅当选中的镜头位于可设置混合模式的容器中时才读取其混合模式
        if (selectedView != null
                && (layout = selectManager.timeLineLayout).viewContainerManager.itemContainer
                .contains(layout.getSelectedView())) {
            TimeLineEntity entity = selectManager.timeLineLayout.getSelectedView().mTimeLineEntity;
            ShaderParameter shaderParameter = entity.getShaderParameter();
            mode = shaderParameter.getBlendingKey();
        } else {
            mode = 0;
        }
        isSelected = mode == itemId;
        return isSelected;
    }

    /**
     * Always returns true. Refreshes the label from the clip's stored value and shows the 0 to 100
     * seek bar only for the selected mode.
     */
    @Override
    public boolean isReversible(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        float blendingValue = tlLayout.getSelectManager().getSelectedShaderValue(itemId);
        setValue(formatValue(blendingValue));
        if (isSelected) {
            mbLayout.requireSeekBar().setRangeAndShow(0f, 100f, 0f, blendingValue);
        }
        return true;
    }

    @Override
    public void onItemClick(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        if (isSelected) {
            float blendingValue = tlLayout.getSelectManager().getSelectedShaderValue(itemId);
            mbLayout.requireSeekBar().setRangeAndShow(0f, 100f, 0f, blendingValue);
            // Writes the stored value back unchanged under this item's id, so a click alters no
            // strength.
            tlLayout.getSelectManager().setSelectedShaderValue(itemId, blendingValue);
        } else {
            // getSeekBar can return null here, so the bar is hidden only when it exists.
            FUBottomSeekBar bar = mbLayout.getSeekBar();
            if (bar != null) {
                ViewUtils.gone(bar);
            }
        }
    }

    @Override
    public void onValueChanged(MainBottomLayout mbLayout, TimeLineLayout tlLayout, float value) {
        // The label is updated and the list refreshed before the value is stored on the clip.
        setValue(formatValue(value));
        mbLayout.refreshAdapter();
        tlLayout.getSelectManager().setSelectedShaderValue(itemId, value);
    }
}
