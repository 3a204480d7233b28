/*
 * Handles a bottom-menu item that picks an animation style for the selected timeline item. The
 * item id is looked up in BottomItemCatalog's in, out and all animation lists and stored as the
 * start, end or whole-clip type on the AnimEntity from SelectedAnimHelper.INSTANCE. checkSelected
 * reads those same three fields back to decide whether this item is highlighted. After a click,
 * the seek bar is shown or hidden depending on the id, and the timeline is redrawn.
 */
package app.timeline.menu;

import com.faceunity.arvideo.entity.AnimEntity;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;
import com.faceunity.arvideo.ui.view.FUBottomSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;
import app.filter.resource.BottomItemCatalog;
import app.edit.track.action.BottomItemNode;
import app.edit.track.action.SpeedMode;
import app.timeline.view.SelectedAnimHelper;
import app.net.tools.httpext.livedata.ViewUtils;

public final class AnimTypeAction extends SpeedMode {

    public AnimTypeAction(int actionId, int nameId, String name) {
        super(actionId, nameId, name);
    }

    /**
     * Unconditionally true, unlike AnimDurationAction, which needs a selected duration.
     */
    @Override
    public boolean isReversible(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        return true;
    }

    /**
     * Checks the start type first, then the end type, then the whole-clip type, each on a fresh
     * getSelectedAnim call; a match on any of them marks the item selected. The result is also
     * cached in isSelected, so code reading that flag depends on this running first. With no
     * selected animation, the item is deselected.
     */
    @Override
    public boolean checkSelected(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        SelectedAnimHelper helper = SelectedAnimHelper.INSTANCE;
        AnimEntity selectedAnim = helper.getSelectedAnim();
        boolean isSelected;
        if (selectedAnim != null && selectedAnim.getStartAnimType() == this.itemId) {
            isSelected = true;
        } else {
            selectedAnim = helper.getSelectedAnim();
            if (selectedAnim != null && selectedAnim.getEndAnimType() == this.itemId) {
                isSelected = true;
            } else {
                selectedAnim = helper.getSelectedAnim();
                isSelected = selectedAnim != null && selectedAnim.getAllAnimType() == this.itemId;
            }
        }

        this.isSelected = isSelected;
        return isSelected;
    }

    @Override
    public void onItemClick(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        SelectedAnimHelper helper = SelectedAnimHelper.INSTANCE;
        int type = this.itemId;

        Iterable inAnimations = BottomItemCatalog.inAnimations;
        // collectionSizeOrDefault gives the catalog's size when it is a Collection and 10
        // otherwise; it only sets the list's initial capacity.
        List<Integer> inIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(inAnimations, 10));
        for (BottomItemNode next : (Iterable<BottomItemNode>) inAnimations) {
            inIds.add(next.itemId);
        }
        // The lists are tried in the order in, out, all, and the first one containing the id wins,
        // so an id in both the in and out lists only sets the start type. An id in none of them
        // changes nothing on the entity.
        if (inIds.contains(type)) {
            AnimEntity selectedAnim = helper.getSelectedAnim();
            if (selectedAnim != null) {
                selectedAnim.setStartAnimType(this.itemId);
            }
        } else {
            Iterable outAnimations = BottomItemCatalog.outAnimations;
            List<Integer> outIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(outAnimations, 10));
            for (BottomItemNode next : (Iterable<BottomItemNode>) outAnimations) {
                outIds.add(next.itemId);
            }
            if (outIds.contains(type)) {
                AnimEntity selectedAnim = helper.getSelectedAnim();
                if (selectedAnim != null) {
                    selectedAnim.setEndAnimType(this.itemId);
                }
            } else {
                Iterable allAnimations = BottomItemCatalog.allAnimations;
                List<Integer> allIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(allAnimations, 10));
                for (BottomItemNode next : (Iterable<BottomItemNode>) allAnimations) {
                    allIds.add(next.itemId);
                }
                if (allIds.contains(type)) {
                    AnimEntity selectedAnim = helper.getSelectedAnim();
                    if (selectedAnim != null) {
                        selectedAnim.setAllAnimType(this.itemId);
                    }
                }
            }
        }

        // The seek bar is hidden for these anim types.
        List<Integer> staticAnimTypes = Arrays.asList(1611, 1651, 1631);
        // Checks the clicked id, not any type already stored, so clicking one of these three hides
        // the bar even if other types are set. Every other id makes the bar visible, and both
        // branches guard against a null seek bar.
        boolean isStaticAnim = staticAnimTypes.contains(itemId);
        FUBottomSeekBar seekbar = mbLayout.getSeekBar();
        if (isStaticAnim) {
            if (seekbar != null) {
                ViewUtils.gone(seekbar);
            }
        } else if (seekbar != null) {
            ViewUtils.visible(seekbar);
        }

        // Redraws the timeline so the new animation type shows.
        tlLayout.invalidate();
    }
}
