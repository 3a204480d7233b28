/*
 * Bottom-bar listener that lets a selected item close its menu entirely. Selecting an item sets
 * menuState to 0 before handing the node to selectNode. Clicking an already selected item while a
 * menu is open resets the menu fragment to position 0 and sets menuType to NoneType. It then
 * lowers currentLevel, rebuilds the fragments, deselects the node and has it re-check against the
 * layout and timeline.
 */
package app.filter.resource;

import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import app.edit.track.action.BottomItemNode;
import app.facetrack.sticker.BaseFaceFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ClearModeCallback implements BottomBarAdapter.BottomItemListener {
    public final MainBottomLayout layout;

    public ClearModeCallback(MainBottomLayout mainbottomlayout) {
        layout = mainbottomlayout;
    }

    @Override
    public final void onItemSelected(int position, BottomItemNode node) {
        Intrinsics.checkNotNullParameter(node, "node");
        layout.menuState = 0;
        layout.selectNode(node);
    }

    @Override
    public final boolean onItemClick(int position, BottomItemNode node) {
        Intrinsics.checkNotNullParameter(node, "node");
        // Returns true with nothing changed when the node is unselected or no menu is shown; the
        // collapse path below returns false.
        if (!node.isSelected || layout.menuType == BottomControlType.NoneType) {
            return true;
        }
        BaseFaceFragment baseface = layout.getMenuFragment();
        if (baseface != null) {
            baseface.selectPosition(0);
        }
        layout.menuType = BottomControlType.NoneType;
        // The early return guarantees isSelected is true here, so currentLevel always drops by
        // one.
        if (node.isSelected) {
            layout.currentLevel--;
        }
        layout.updateFragments();
        node.isSelected = false;
        MainBottomLayout mainbottomlayout = layout;
        TimeLineLayout timelinelayout = mainbottomlayout.getMTimeLineLayout();
        // checkNotNull throws if the layout has no timeline, before checkSelected runs.
        Intrinsics.checkNotNull(timelinelayout);
        node.checkSelected(mainbottomlayout, timelinelayout);
        return false;
    }
}
