/*
 * Drives a bottom-menu item that sets how long the selected animation's start or end effect lasts,
 * keyed by item id 1442 for the start and 1443 for the end. A click marks the matching entry in
 * the fade transition list, records the id as the start or end animation type and sets up the
 * shared seek bar. Seek-bar moves then flow back through onValueChanged into the same AnimEntity
 * field, and isReversible reads that field to refresh the shown value. Reads and writes on the
 * entity go through SelectedAnimHelper.INSTANCE and are skipped when no animation is selected.
 */
package app.timeline.menu;

import com.faceunity.arvideo.entity.AnimEntity;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;
import com.faceunity.arvideo.ui.view.FUBottomSeekBar;

import java.text.DecimalFormat;
import java.util.List;

import app.filter.resource.BottomItemCatalog;
import app.edit.track.action.BlurMode;
import app.edit.track.action.BottomItemNode;
import app.timeline.effect.TimeLineItemView;
import app.timeline.view.SelectedAnimHelper;

public class AnimDurationAction extends BlurMode {

    public AnimDurationAction(int actionId, int nameId, String name) {
        super(actionId, nameId, name);
    }

    /**
     * Returns true only when this item is selected and its id maps to a duration on a selected
     * animation; in that case it also writes the duration, formatted by formatValue, into the
     * item's value and moves the seek bar to it. Any other id, or no selected animation, leaves
     * duration null and returns false.
     */
    @Override
    public boolean isReversible(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        SelectedAnimHelper helper = SelectedAnimHelper.INSTANCE;
        Float duration = null;
        int actionId = this.itemId;

        switch(actionId) {
            case 1442: {
                AnimEntity animEntity = helper.getSelectedAnim();
                if (animEntity != null) {
                    duration = animEntity.getStartAnimDuration();
                }
                break;
            }
            case 1443: {
                AnimEntity animEntity = helper.getSelectedAnim();
                if (animEntity != null) {
                    duration = animEntity.getEndAnimDuration();
                }
                break;
            }
            default:
                break;
        }

        boolean handled = false;
        if (duration != null && this.isSelected) {
            this.setValue(this.formatValue(duration.floatValue()));
            mbLayout.requireSeekBar().setValue(duration);
            handled = true;
        }

        return handled;
    }

    /**
     * Reports the stored flag as is, without consulting the selected animation.
     */
    @Override
    public boolean checkSelected(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        return this.isSelected;
    }

    @Override
    public void onItemClick(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        SelectedAnimHelper helper = SelectedAnimHelper.INSTANCE;
        // Registers this item as the layout's seek-bar node before the range is set up below.
        mbLayout.seekBarNode = this;
        List<BottomItemNode> transitions;
        int actionId = this.itemId;

        switch(actionId) {
            case 1442:
                transitions = BottomItemCatalog.fadeTransitions;
                // Selects the first fade transition entry and clears the second; the end case
                // flips them, so only one of the two shows as chosen.
                transitions.get(0).isSelected = true;
                transitions.get(1).isSelected = false;
                AnimEntity animEntity = helper.getSelectedAnim();
                if (animEntity != null) {
                    animEntity.setStartAnimType(this.itemId);
                }

                TimeLineItemView timeLineItemView = helper.getSelectedView();
                // The upper bound is the clip length in seconds capped at 5: a 3200 ms clip gives
                // 3.2 and an 8000 ms clip gives 5.0. A view must be selected before this item is
                // clicked.
                float mid = Math.min(5.0F, (float) timeLineItemView.getTimeLineEntity().duration() / 1000.0F);
                FUBottomSeekBar requireSeekBar = mbLayout.requireSeekBar();
                AnimEntity animEntity_ = helper.getSelectedAnim();
                float f = animEntity_ != null ? animEntity_.getStartAnimDuration() : 0.0F;
                // The range runs from 0 to that cap, with the current start duration (0 when no
                // animation is selected) as the initial value; visibility follows this item's
                // selected flag.
                requireSeekBar.setRangeAndVisibility(0.0F, mid, 0.0F,  f, this.isSelected);
                break;
            case 1443:
                transitions = BottomItemCatalog.fadeTransitions;
                transitions.get(0).isSelected = false;
                transitions.get(1).isSelected = true;
                animEntity = helper.getSelectedAnim();
                if (animEntity != null) {
                    animEntity.setEndAnimType(this.itemId);
                }

                timeLineItemView = helper.getSelectedView();
                mid = Math.min(5.0F, (float) timeLineItemView.getTimeLineEntity().duration() / 1000.0F);
                requireSeekBar = mbLayout.requireSeekBar();
                AnimEntity animEntity__ = helper.getSelectedAnim();
                float f_ = animEntity__ != null ? animEntity__.getEndAnimDuration() : 0.0F;
                requireSeekBar.setRangeAndVisibility(0.0F, mid, 0.0F,  f_, this.isSelected);
                break;
            default:
                break;
        }

        // Redraws the timeline so the changed animation type and transition marks show.
        tlLayout.invalidate();
    }

    @Override
    public String formatValue(float value) {
        // Two fixed decimals plus a seconds suffix: 1.5 becomes "1.50s" and 2 becomes "2.00s".
        // DecimalFormat uses the default locale's decimal separator.
        DecimalFormat format = new DecimalFormat("0.00");
        String str = format.format(value) + "s";
        return str;
    }

    /**
     * Writes the seek-bar value straight into the start or end duration; other ids and a missing
     * animation are ignored.
     */
    @Override
    public void onValueChanged(MainBottomLayout mbLayout, TimeLineLayout tlLayout, float value) {
        SelectedAnimHelper helper = SelectedAnimHelper.INSTANCE;
        int actionId = this.itemId;

        switch(actionId) {
            case 1442: {
                AnimEntity animEntity = helper.getSelectedAnim();
                if (animEntity != null) {
                    animEntity.setStartAnimDuration(value);
                }
                break;
            }
            case 1443: {
                AnimEntity animEntity = helper.getSelectedAnim();
                if (animEntity != null) {
                    animEntity.setEndAnimDuration(value);
                }
                break;
            }
            default:
                break;
        }

    }
}
