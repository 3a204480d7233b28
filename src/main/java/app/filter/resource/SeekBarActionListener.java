/*
 * Reacts to drags on the bottom seek bar by applying each new value to the selected effect,
 * animation or node, and records one history entry per drag. onStartTracking snapshots a clone of
 * the selected timeline entity into the layout or, when none is selected, a clone of the selected
 * transition. onStopTracking pairs that snapshot with a fresh clone of the current state, hands
 * both to HistoryDiffer, then clears the cached field. The snapshots live on the shared
 * MainBottomLayout, so a start must come before a stop for anything to be recorded.
 */
package app.filter.resource;

import app.edit.track.action.BottomItemNode;
import app.facetrack.overlay.TouchEditor;
import app.timeline.effect.TimeLineItemView;
import app.timeline.effect.TimeLineMosaicView;
import app.timeline.view.HistoryDiffer;
import app.timeline.view.SelectedAnimHelper;
import app.timeline.view.TimeLineEffectHelper;
import com.faceunity.arvideo.entity.AnimEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEffectMosaicEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;
import com.faceunity.arvideo.ui.view.FUBottomSeekBar;

import java.util.List;

public final class SeekBarActionListener implements FUBottomSeekBar.OnSeekChangeListener {
    public final MainBottomLayout layout;

    @Override
    public void onStartTracking() {
        TimeLineItemView selectedEffect = HistoryDiffer.INSTANCE.getSelectedView2();
        TimeLineEntity selectedEntity = selectedEffect == null ? null : selectedEffect.getTimeLineEntity();
        // Taken before any value changes so that it holds the state as it was before the drag.
        layout.cachedTimeLineEntity = selectedEntity == null ? null : selectedEntity.clone();
        // A transition is only snapshotted when no effect entity is selected, so a selected effect
        // takes precedence.
        if (layout.cachedTimeLineEntity == null) {
            //检查下是否是选择的过渡动画
            TimeLineLayout timeLineLayout = layout.getMTimeLineLayout();
            TimeLineItemView selectedTransition = timeLineLayout == null ? null : timeLineLayout.getSelectedTransitionsView();
            TimeLineEntity transitionEntity = selectedTransition == null ? null : selectedTransition.getTimeLineEntity();
            layout.cachedTransitionEntity = transitionEntity == null ? null : transitionEntity.clone();
        }
    }

    @Override
    public void onStopTracking(float progress) {
        HistoryDiffer historyDiffer = HistoryDiffer.INSTANCE;
        // The effect snapshot is checked first, and only the branch that runs clears its own
        // cached field.
        if (layout.cachedTimeLineEntity != null) {
            StringBuffer text = new StringBuffer();
            // The description reads as the node name, a full-width colon, then the current
            // progress formatted by that node. If lastClickedNode is null, StringBuffer appends
            // the text null on both sides of the colon.
            text.append(layout.lastClickedNode == null ? null : layout.lastClickedNode.name).append("：").append(layout.lastClickedNode == null ? null : layout.lastClickedNode.formatValue(layout.requireSeekBar().getProgress()));
            TimeLineItemView selectedEffect = historyDiffer.getSelectedView2();
            TimeLineEntity selectedEntity = selectedEffect == null ? null : selectedEffect.getTimeLineEntity();
            // Arguments are the pre-drag snapshot, the current state and the description.
            historyDiffer.recordChange(
                    layout.cachedTimeLineEntity,
                    selectedEntity == null ? null : selectedEntity.clone(),
                    text.toString()
            );
            // Cleared so that a later stop without a new start records nothing.
            layout.cachedTimeLineEntity = null;
        } else if (layout.cachedTransitionEntity != null) {
            TimeLineLayout timeLineLayout = layout.getMTimeLineLayout();
            TimeLineItemView selectedTransition = timeLineLayout == null ? null : timeLineLayout.getSelectedTransitionsView();
            TimeLineEntity transitionEntity = selectedTransition == null ? null : selectedTransition.getTimeLineEntity();
            historyDiffer.recordChange(
                    layout.cachedTransitionEntity,
                    transitionEntity == null ? null : transitionEntity.clone(),
                    "过渡动画时间变化"
            );
            layout.cachedTransitionEntity = null;
        }
    }

    @Override
    public void onValueChanged(FUBottomSeekBar seekBar, float value) {
        // The menu list at the current level decides what the value changes. The checks below use
        // List.equals, so they compare the lists element by element.
        List<BottomItemNode> bottomItemNodes = layout.menuLists[layout.getCurrentLevelIndex()];
        if (bottomItemNodes != null) {
            SelectedAnimHelper animHelper = SelectedAnimHelper.INSTANCE;
            TimeLineEffectHelper effectHelper = TimeLineEffectHelper.INSTANCE;
            // The catalog-specific handling runs only when the bar's master is "menu" or empty.
            if ("menu".equals(seekBar.getMaster()) || "".equals(seekBar.getMaster())) {
                if (bottomItemNodes.equals(BottomItemCatalog.shapeStrengthItems)) {
                    // The 0 to 100 bar value is scaled to a fraction, so 50 becomes 0.5.
                    effectHelper.setSelectedShaderValue(2502, value / 100.0F);
                } else if (bottomItemNodes.equals(BottomItemCatalog.shapeCustomItems)
                        || bottomItemNodes.equals(BottomItemCatalog.lightTypesReverse)) {
                    effectHelper.setSelectedShaderValue(2503, value / 100.0F);
                } else if (bottomItemNodes.equals(BottomItemCatalog.patternSorted)
                        || bottomItemNodes.equals(BottomItemCatalog.shapeItems)) {
                    TimeLineMosaicView mosaicView = effectHelper.selectedMosaicView();
                    if (mosaicView != null) {
                        TimeLineEffectMosaicEntity mosaicEntity = mosaicView.getMosaicEntity();
                        if (mosaicEntity != null) {
                            // This is a float divided by an int, so it is float division: 30
                            // becomes 0.3.
                            mosaicEntity.setMosaicScope(value / 100);
                        }
                    }
                } else if (bottomItemNodes.equals(BottomItemCatalog.inAnimations)) {
                    AnimEntity animEntity = animHelper.getSelectedAnim();
                    if (animEntity != null) {
                        // Animation durations are passed unscaled, and the label formatter shows
                        // them as seconds.
                        animEntity.setStartAnimDuration(value);
                    }
                } else if (bottomItemNodes.equals(BottomItemCatalog.loopAnimations)) {
                    AnimEntity animEntity = animHelper.getSelectedAnim();
                    if (animEntity != null) {
                        animEntity.setAllAnimDuration(value);
                    }
                } else if (bottomItemNodes.equals(BottomItemCatalog.outAnimations)) {
                    AnimEntity animEntity = animHelper.getSelectedAnim();
                    if (animEntity != null) {
                        animEntity.setEndAnimDuration(value);
                    }
                }
            }
        }
        //处理时间线seekBar
        TimeLineLayout timeLineLayout = layout.getMTimeLineLayout();
        if (timeLineLayout != null) {
            BottomItemNode bottomItemNode = MainBottomLayout.findSelectedNode(layout);
            if (bottomItemNode != null)
                bottomItemNode.onValueChanged(layout, timeLineLayout, value);
        }
        // 刷新时间线
        TimeLineLayout refreshLayout = layout.getMTimeLineLayout();
        // The timeline and the touch overlay are redrawn after every change, so edits show during
        // the drag.
        if (refreshLayout != null)
            refreshLayout.invalidate();
        TouchEditor.instance.refresh();
    }

    public SeekBarActionListener(MainBottomLayout layout) {
        this.layout = layout;
    }
}
