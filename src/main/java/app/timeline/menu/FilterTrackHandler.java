/*
 * Drives one filter entry in the bottom list for the timeline's selected clip. checkSelected
 * compares the clip's stored filter key with itemId and caches the result in isSelected.
 * isReversible and onItemClick then read that flag to decide whether the 0–100 seek bar appears.
 * Strength is read with getSelectedShaderValue, written with setSelectedShaderValue, and turned
 * into label text by formatValue.
 */
package app.timeline.menu;

import com.faceunity.arvideo.entity.ShaderParameter;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;
import com.faceunity.arvideo.ui.view.FUBottomSeekBar;

import kotlin.math.MathKt;
import app.filter.resource.BottomControlType;
import app.edit.track.action.TextShadowOption;
import app.timeline.effect.TimeLineItemView;
import app.editor.module.timeline.view.helper.MaskEditor;
import app.net.tools.httpext.livedata.ViewUtils;

/**
 * 滤镜轨道配置逻辑
 * 该控制器提供时间轨道滤镜的「轨道配置」并处理其滤镜功能的具体操作：
 * 1. 轨道配置：滤镜的说明文本[setValue]格式化显示为滤镜进度，底部UI控制为ListAndSeekBar；
 * 2. 滤镜操作：点击或拖动进度条时，将进度写入当前选中镜头的滤镜参数；
 * 3. 显示逻辑：进度条仅对当前被选中的滤镜显示；编号400的项不显示进度条，也不显示说明文本。
 */
public final class FilterTrackHandler extends TextShadowOption {

    public FilterTrackHandler(int itemId, String name, int iconResId) {
        super(itemId, name, iconResId);
    }

    @Override
    public BottomControlType getMenuStyle(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        return BottomControlType.ListAndSeekBar;
    }

    @Override
    public boolean checkSelected(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        MaskEditor selectManager = tlLayout.getSelectManager();
        TimeLineItemView selectedView = selectManager.timeLineLayout.getSelectedView();
        int filterValue;
        // With no selected view the key falls back to 0, so only an item whose itemId is 0 could
        // count as selected.
        if (selectedView != null) {
            TimeLineEntity entity = selectManager.timeLineLayout.getSelectedView().mTimeLineEntity;
            ShaderParameter shaderParameter = entity.getShaderParameter();
            filterValue = shaderParameter.getFilterKey();
        } else {
            filterValue = 0;
        }
        isSelected = filterValue == itemId;
        return isSelected;
    }

    @Override
    public boolean isReversible(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        float filterValue = tlLayout.getSelectManager().getSelectedShaderValue(itemId);
        setValue(formatValue(filterValue));
        if (isSelected && itemId != 400) {
            // The bar spans 0 to 100 and starts at the strength read above.
            mbLayout.requireSeekBar().setRangeAndShow(0f, 100f, 0f, filterValue);
        }
        return true;
    }

    @Override
    public void onItemClick(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        float filterValue = tlLayout.getSelectManager().getSelectedShaderValue(itemId);
        // The value just read is written back unchanged, so a click assigns this item to the
        // selection while keeping its existing strength.
        tlLayout.getSelectManager().setSelectedShaderValue(itemId, filterValue);
        if (isSelected && itemId != 400) {
            mbLayout.requireSeekBar().setRangeAndShow(0f, 100f, 0f, filterValue);
        } else {
            // Unlike requireSeekBar, getSeekBar can return null, so the bar is hidden only when it
            // exists.
            FUBottomSeekBar bar = mbLayout.getSeekBar();
            if (bar != null) {
                ViewUtils.gone(bar);
            }
        }
    }

    @Override
    public String formatValue(float value) {
        // Rounds to a whole number, so 37.6 becomes "38"; item 400 always yields an empty label.
        return itemId != 400 ? String.valueOf(MathKt.roundToInt(value)) : "";
    }

    @Override
    public void onValueChanged(MainBottomLayout mbLayout, TimeLineLayout tlLayout, float value) {
        // The label and list refresh come first so the shown number follows the drag, and the new
        // strength is then stored on the selection.
        setValue(formatValue(value));
        mbLayout.refreshAdapter();
        tlLayout.getSelectManager().setSelectedShaderValue(itemId, value);
    }
}
