/*
 * Click handler that flips the owning fragment's select-all checkbox, so tapping the bound view
 * acts like tapping the box.
 */
package app.album.audio;

import android.view.View;

public final class CheckToggleListener implements View.OnClickListener {
    public final ImageSelectFragment owner;

    public CheckToggleListener(ImageSelectFragment imageselectfragment) {
        owner = imageselectfragment;
    }

    @Override
    public final void onClick(View view) {
        owner.selectAllBox.setChecked(!owner.selectAllBox.isChecked());
    }
}
