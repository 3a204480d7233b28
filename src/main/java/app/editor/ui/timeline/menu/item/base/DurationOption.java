/*
 * List item that passes id, name and icon on to BottomItemNode, together with two fixed values of
 * 1.
 */
package app.editor.ui.timeline.menu.item.base;

import app.edit.track.action.BottomItemNode;

/**
 * 带时长的列表项（转场）
 */
public class DurationOption extends BottomItemNode {

    public DurationOption(int itemId, int iconResId, String name) {
        super(itemId, 1, 1, name, iconResId);
    }
}
