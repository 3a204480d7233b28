/*
 * Handles taps on sticker list items by asking the fragment's callback to accept the tapped
 * sticker, and only on acceptance storing it as the fragment's selected sticker and redrawing the
 * list.
 */
package app.facetrack.sticker;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import kotlin.jvm.internal.Intrinsics;

public final class StickerItemClickListener implements OnItemClickListener {
    public final StickerPanelFragment fragment;

    public StickerItemClickListener(StickerPanelFragment stickerPanelFragment) {
        this.fragment = stickerPanelFragment;
    }

    @Override // com.chad.library.adapter.base.listener.OnItemClickListener
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int i) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(view, "view");
        // Position i indexes stickerList directly, so adapter rows must follow that list's order;
        // a false result leaves selection and list untouched.
        if (this.fragment.getCb().onSelect(this.fragment.stickerList.get(i))) {
            StickerPanelFragment stickerPanelFragment = this.fragment;
            stickerPanelFragment.selectedSticker = stickerPanelFragment.stickerList.get(i);
            // Rebinds every row, not just position i.
            this.fragment.adapter.notifyDataSetChanged();
        }
    }
}
