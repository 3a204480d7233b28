/*
 * Click handler for one folder row that shows that folder's items in the selection fragment
 * reached through the adapter's parent. A click replaces selectedList with this row's list,
 * unchecks select-all, calls showImages and sets the tip text to the folder title.
 */
package app.album.audio;

import android.view.View;

import java.util.ArrayList;

import app.net.tools.httpext.livedata.ViewUtils;

public class ListSelectListener implements View.OnClickListener {
    public final ArrayList items;
    public final EffectListFragment.FolderAdapter outer;
    public final String title;

    public ListSelectListener(EffectListFragment.FolderAdapter holder, ArrayList list, String string) {
        outer = holder;
        items = list;
        title = string;
    }

    @Override
    public void onClick(View view) {
        // Clicks that ViewUtils.isFastClick reports as too quick are ignored with no change.
        if (ViewUtils.isFastClick()) {
            return;
        }
        ImageSelectFragment fragment = outer.parent.selectFragment;
        fragment.selectedList = items;
        fragment.selectAllBox.setChecked(false);
        fragment.showImages(fragment.selectedList);
        outer.parent.selectFragment.tipView.setText(title);
    }
}
