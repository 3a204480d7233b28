/*
 * Drives one transition entry in the bottom list for the selected transition. checkSelected caches
 * whether itemId equals the selection's transition key, and isReversible and onItemClick use that
 * flag to show or hide a duration seek bar in milliseconds. A click stores the key and the current
 * duration, then previews the transition by playing its effect range. Dragging the bar only
 * updates the duration.
 */
package app.timeline.menu;

import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;
import com.faceunity.arvideo.ui.view.FUBottomSeekBar;

import app.filter.resource.BottomControlType;
import app.editor.ui.timeline.menu.item.base.DurationOption;
import app.timeline.effect.TimeLineItemView;
import app.editor.module.timeline.view.helper.MaskEditor;
import app.net.tools.httpext.livedata.ViewUtils;
import kotlin.Pair;

// 转场轨道配置逻辑 [TransitionTrackHandler]
// 该控制器提供时间轨道转场的「轨道配置」并处理其转场功能的具体操作：
// 1. 轨道配置：转场的说明文本[setValue]以秒为单位格式化显示转场时长，底部UI控制为
//    ListAndSeekBar，编号1201的项沿用基类的控制类型；
// 2. 转场操作：点击时设置选中转场的类型与时长，并播放该转场特效的时间范围；
// 3. 显示逻辑：进度条仅对当前被选中的转场显示，范围为200毫秒到可用时长（最多5000毫秒）；
//    编号1201的项不显示进度条。
public class TransitionTrackHandler extends DurationOption {

    public TransitionTrackHandler(int itemId, int iconResId, String name) {
        super(itemId, iconResId, name);
    }

    @Override
    public BottomControlType getMenuStyle(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        // Item 1201 keeps whatever style DurationOption returns, and every other item gets the
        // list plus seek bar.
        if (itemId != 1201) {
            return BottomControlType.ListAndSeekBar;
        }
        return super.getMenuStyle(mbLayout, tlLayout);
    }

    @Override
    public boolean checkSelected(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        isSelected = itemId == tlLayout.getSelectManager().getTransitionsKey();
        return isSelected;
    }

    @Override
    public boolean isReversible(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        float transitionTime = tlLayout.getSelectManager().getTransitionTime();
        float transitionSpan = tlLayout.getSelectManager().getSelectedTransitionSpan();
        if (isSelected) {
            if (itemId != 1201) {
                // The maximum is the smaller of the available span and 5000 ms. A span of 3200
                // gives 200–3200, and a span of 8000 gives 200–5000.
                mbLayout.requireSeekBar().setRangeAndShow(200f,
                        5000f > transitionSpan ? transitionSpan : 5000f, 200f, transitionTime);
            } else {
                // When the item is not selected nothing changes here, so any shown bar stays; only
                // a selected item 1201 hides it.
                FUBottomSeekBar bar = mbLayout.getSeekBar();
                if (bar != null) {
                    ViewUtils.gone(bar);
                }
            }
        }
        return true;
    }

    @Override
    public String formatValue(float value) {
        // Milliseconds are shown as seconds with two decimals, so 1500 becomes "1.50s".
        return String.format("%.2fs", value / 1000);
    }

    @Override
    public void onItemClick(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        MaskEditor selectManager = tlLayout.getSelectManager();
        int transitionsKey = itemId;
        // The key is written to the entity only when both the selected transitions view and its
        // entity exist.
        if (selectManager.timeLineLayout.getSelectedTransitionsView() != null) {
            TimeLineItemView transitionsView = selectManager.timeLineLayout.getSelectedTransitionsView();
            if (transitionsView.mTransitionsEntity != null) {
                selectManager.timeLineLayout.getSelectedTransitionsView().mTransitionsEntity
                        .setTransitionsKey(transitionsKey);
            }
        }
        float transitionTime = tlLayout.getSelectManager().getTransitionTime();
        float transitionSpan = tlLayout.getSelectManager().getSelectedTransitionSpan();
        // The duration passed is the one already stored, so switching the transition type keeps
        // its length.
        tlLayout.getSelectManager().setTransitionParams(itemId, transitionTime);
        setValue(formatValue(transitionTime));
        TimeLineItemView selectedView = tlLayout.getSelectedTransitionsView();
        Pair<Float, Float> effectTime = selectedView.getTimeLineMainTransitionsView().getEffectTime();
        float start = effectTime.getFirst();
        float end = effectTime.getSecond();
        // Playback is paused before playRange so the preview covers just the start–end window of
        // the selected transition's effect.
        tlLayout.getPlayManager().pause();
        tlLayout.getPlayManager().playRange(start, end);
        if (isSelected && itemId != 1201) {
            mbLayout.requireSeekBar().setRangeAndShow(200f,
                    5000f > transitionSpan ? transitionSpan : 5000f, 200f, transitionTime);
        } else {
            // Unlike isReversible, this branch also hides the bar when the item is not selected.
            FUBottomSeekBar bar = mbLayout.getSeekBar();
            if (bar != null) {
                ViewUtils.gone(bar);
            }
        }
    }

    @Override
    public void onValueChanged(MainBottomLayout mbLayout, TimeLineLayout tlLayout, float value) {
        // value arrives in milliseconds. Dragging to 750 shows "0.75s" and stores 750 as this
        // item's duration.
        setValue(formatValue(value));
        mbLayout.refreshAdapter();
        tlLayout.getSelectManager().setTransitionParams(itemId, value);
    }

}
