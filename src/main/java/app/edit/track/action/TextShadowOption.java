/*
 * Menu item node that forwards its id, name and drawable to BottomItemNode and fills every other
 * constructor argument with fixed values, among them 2, 1 and 65504.
 */
package app.edit.track.action;

import org.jetbrains.annotations.NotNull;

public class TextShadowOption extends BottomItemNode {
    public TextShadowOption(int itemId, @NotNull String name, int drawableId) {
        super(itemId, 2, 1, name, drawableId, null, null, false, false, false, null, null, 0, null, false, null, 65504);
    }
}
