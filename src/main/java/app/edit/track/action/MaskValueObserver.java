/*
 * Drives three bottom-menu buttons whose current state is multipleIndex, an index into drawableIds
 * whose entries also act as the state values the code compares and writes. checkSelected copies
 * the selected timeline item's alignment, mute flag or shadow visibility into multipleIndex.
 * onItemClick reads drawableIds[multipleIndex], writes it back into the text renderer or the video
 * or audio entity, then refreshes the bottom menu. The shadow button also sets the clickable flag
 * of the first two entries of the static BottomItemCatalog.maskOptions, from both isReversible and
 * onItemClick.
 */
package app.edit.track.action;

import com.faceunity.arvideo.entity.TextEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineTextEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;
import com.faceunity.arvideo.ui.view.FUBottomSeekBar;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.ArraysKt;
import app.filter.resource.BottomControlType;
import app.filter.resource.BottomItemCatalog;
import app.net.tools.httpext.livedata.ViewUtils;
import app.render.mvp.TextStickerRenderer;
import app.timeline.canvas.ViewOperationManager;
import app.timeline.effect.AudioTimeLineItem;
import app.timeline.effect.TimeLineItemView;
import app.timeline.effect.TimeLineTextView;
import app.timeline.effect.VideoTrackView;

// Multi-state bottom item: 1350 text alignment, 1421 mute, 2350 text shadow.
public class MaskValueObserver extends BottomItemNode {
    /**
     * Passes an empty names array, so the single name is the only label.
     */
    public MaskValueObserver(int itemId, @NotNull int[] drawableIds, @NotNull String name) {
        this(itemId, drawableIds, name, new String[0]);
    }

    public MaskValueObserver(int itemId,@NotNull int[] drawableIds, @NotNull String name,@NotNull String[] names) {
        // The fixed arguments go to BottomItemNode unchanged. itemId picks which behaviour below
        // applies, and drawableIds must hold the state values each case compares against.
        super(itemId, 1, 3, name, 0, null, null, false, false, false, drawableIds, names, 0, null, false, null, 62448);
    }
    public MaskValueObserver(int itemId, @NotNull int[] drawableIds, @NotNull String[] names) {
        // Passes an empty display name, so the per-state names are the only labels.
        this(itemId, drawableIds, "", names);
    }

    @Override
    public boolean checkSelected(@NotNull MainBottomLayout mbLayout,@NotNull TimeLineLayout tlLayout) {
        // Clears the flag, and the method always returns false below; its work is syncing
        // multipleIndex to the selected item.
        isSelected = false;
        switch (itemId) {
            case 1350:
                TimeLineTextView mSelectedView1 = tlLayout.getSelectManager().getSelectedTextView();
                TimeLineTextEntity timeLineTextEntity1 = mSelectedView1 != null ? mSelectedView1.getTimeLineTextEntity() : null;
                TextEntity textEntity1 = timeLineTextEntity1 != null ? timeLineTextEntity1.getTextEntity() : null;
                int alignIndex;
                if (textEntity1 != null) {
                    int alignMode = textEntity1.getAlignMode();
                    // The text's align mode is looked up as a value in drawableIds. For example,
                    // drawableIds {1351,1352,1353} with align mode 1352 gives index 1; with no
                    // selected text the index is 0.
                    alignIndex = ArraysKt.indexOf(drawableIds, alignMode);
                } else {
                    alignIndex = 0;
                }
                multipleIndex = alignIndex;
                break;
            case 1421:
                // Index 1 means the selected item is muted, 0 means it is not.
                multipleIndex = tlLayout.getSelectManager().isSelectedItemMuted() ? 1 : 0;
                break;

            case 2350:
                TimeLineTextView mSelectedView = tlLayout.getSelectManager().getSelectedTextView();
                TimeLineTextEntity timeLineTextEntity = (mSelectedView != null) ? mSelectedView.getTimeLineTextEntity() : null;
                TextEntity textEntity = (timeLineTextEntity != null) ? timeLineTextEntity.getTextEntity() : null;
                boolean isClose;
                if (textEntity != null) {
                    isClose = !textEntity.isShadowHide();
                } else {
                    isClose = false;
                }
                // Index 1 when the shadow is shown, 0 when it is hidden or no text is selected.
                multipleIndex = isClose ? 1 : 0;
        }
        return false;
    }

    @NotNull
    @Override
    public BottomControlType getMenuStyle(@NotNull MainBottomLayout mbLayout, @NotNull TimeLineLayout tlLayout) {
        BottomControlType noneType = BottomControlType.NoneType;
        // Alignment never uses a sub-menu style, and mute defers to the base class only when
        // menuStyle is JustList. Shadow and any other id always defer.
        switch (itemId) {
            case 1421:
                if (menuStyle == BottomControlType.JustList)
                    return super.getMenuStyle(mbLayout, tlLayout);
                return noneType;
            case 1350:
                return noneType;
            default:
                return super.getMenuStyle(mbLayout, tlLayout);
        }
    }

    @Override
    public boolean isReversible(@NotNull MainBottomLayout mbLayout, @NotNull TimeLineLayout tlLayout) {
        // Makes the two mask options clickable exactly when the current state value is 2351, the
        // same rule onItemClick applies, so their flags match whenever this is asked. Always
        // returns true.
        if (itemId == 2350) {
            boolean isOpen = drawableIds[multipleIndex] == 2351;
            BottomItemCatalog.maskOptions.get(0).isUnClickable = !isOpen;
            BottomItemCatalog.maskOptions.get(1).isUnClickable = !isOpen;
        }
        return true;
    }

    @Override
    public void onItemClick(@NotNull MainBottomLayout mbLayout, @NotNull TimeLineLayout tlLayout) {
        FUBottomSeekBar seekBar;
        switch (itemId) {
            case 1350:
                TimeLineTextView mSelectedView1 = tlLayout.getSelectManager().getSelectedTextView();
                if (mSelectedView1 != null) {
                    TextStickerRenderer textCanvasUtil = mSelectedView1.getTextCanvasUtil();
                    if (textCanvasUtil != null) {
                        // The state value itself becomes the align mode, the inverse of the lookup
                        // in checkSelected. needsRedraw makes the renderer repaint with it.
                        int i = drawableIds[multipleIndex];
                        TextEntity textEntity = textCanvasUtil.textEntity;
                        textEntity.setAlignMode(i);
                        textCanvasUtil.needsRedraw = true;
                    }
                }

                String message;
                // The toast follows the same value, and any value outside 1351 to 1353 gets the
                // generic alignment label.
                switch (drawableIds[multipleIndex]) {
                    case 1351:
                        message = "居中对齐";
                        break;
                    case 1352:
                        message = "左对齐";
                        break;
                    case 1353:
                        message = "右对齐";
                        break;
                    default:
                        message = "对齐";
                        break;

                }
                ViewUtils.showShortToast(message);
                break;
            case 1421:
                // The seek bar is hidden only if the layout has one.
                seekBar = mbLayout.getSeekBar();
                if (seekBar != null) {
                    ViewUtils.gone(seekBar);
                }
                ViewOperationManager viewOperationManager = tlLayout.getViewOperationManager();
                // State value 1423 mutes, and any other value unmutes.
                boolean needMute = drawableIds[multipleIndex] == 1423;
                // The selected view is not null-checked, so one must exist when this runs. Its
                // entity mode picks the cast: mode 1 is treated as a VideoTrackView, mode 6 as an
                // AudioTimeLineItem, and any other mode leaves mute untouched.
                TimeLineItemView selectedView = viewOperationManager.timeLineLayout.getSelectedView();
                TimeLineEntity entity = selectedView.entity;
                if (entity.getMode() == 1) {
                    VideoTrackView videoTrackView = (VideoTrackView) viewOperationManager.timeLineLayout.getSelectedView();
                    TimeLineVideoEntity mTimeLineVideoEntity = videoTrackView.timeLineEntity;
                    mTimeLineVideoEntity.setNeedMute(needMute);
                } else {
                    TimeLineItemView selectedView2 = viewOperationManager.timeLineLayout.getSelectedView();
                    TimeLineEntity entity1 = selectedView2.entity;
                    if (entity1.getMode() == 6) {
                        AudioTimeLineItem selectedView3 = (AudioTimeLineItem) viewOperationManager.timeLineLayout.getSelectedView();
                        TimeLineAudioEntity mTimeLineAudioEntity = selectedView3.timeLineAudioEntity;
                        mTimeLineAudioEntity.setNeedMute(needMute);
                    }
                }
                break;
            case 2350:
                seekBar = mbLayout.getSeekBar();
                if (seekBar != null) {
                    ViewUtils.gone(seekBar);
                }
                // Value 2351 hides the shadow, and the two mask options become clickable exactly
                // in that case, matching isReversible.
                boolean isShadowHide = drawableIds[multipleIndex] == 2351;

                // With no selected text or no renderer, the shadow flag is not written, but the
                // mask option flags below are still updated.
                TimeLineTextView mSelectedView = tlLayout.getSelectManager().getSelectedTextView();
                if (mSelectedView != null) {
                    TextStickerRenderer textCanvasUtil1 = mSelectedView.getTextCanvasUtil();
                    if (textCanvasUtil1 != null) {
                        textCanvasUtil1.textEntity.setShadowHide(isShadowHide);
                        textCanvasUtil1.needsRedraw = true;
                    }
                }

                BottomItemCatalog.maskOptions.get(0).isUnClickable = !isShadowHide;
                BottomItemCatalog.maskOptions.get(1).isUnClickable = !isShadowHide;
                break;
        }
        // Runs for every itemId, including ids with no case, so the menu always re-reads its
        // state.
        mbLayout.refreshBottomMenu();
    }

}
