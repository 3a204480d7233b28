/*
 * Bottom-bar listener that lets a selected item drop from a list-with-seek-bar menu to a list-only
 * menu. Selecting an item sets menuState to 1 before selectNode. Clicking a selected item while
 * menuType is ListAndSeekBar switches it to JustList, rebuilds the fragments, deselects the node
 * and has it re-check against the layout and timeline.
 */
package app.filter.resource;

import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import app.edit.track.action.BottomItemNode;
import kotlin.jvm.internal.Intrinsics;

public final class ListModeCallback implements BottomBarAdapter.BottomItemListener {
    public final MainBottomLayout layout;

    public ListModeCallback(MainBottomLayout mainbottomlayout) {
        layout = mainbottomlayout;
    }

    @Override
    public final void onItemSelected(int position, BottomItemNode node) {
        Intrinsics.checkNotNullParameter(node, "node");
        layout.menuState = 1;
        layout.selectNode(node);
    }

    @Override
    public final boolean onItemClick(int position, BottomItemNode node) {
        Intrinsics.checkNotNullParameter(node, "node");
        // An unselected node or any other menu type returns true with nothing changed;
        // currentLevel is never touched here.
        if (!node.isSelected || layout.menuType != BottomControlType.ListAndSeekBar) {
            return true;
        }
        layout.menuType = BottomControlType.JustList;
        layout.updateFragments();
        node.isSelected = false;
        MainBottomLayout mainbottomlayout = layout;
        TimeLineLayout timelinelayout = mainbottomlayout.getMTimeLineLayout();
        // Throws before checkSelected if the layout has no timeline.
        Intrinsics.checkNotNull(timelinelayout);
        node.checkSelected(mainbottomlayout, timelinelayout);
        return false;
    }
}
