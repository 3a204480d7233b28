package app.facetrack.sticker;

import android.view.View;

import app.listadapter.base.core.impl.QuickListAdapter;
import app.listadapter.base.core.impl.listener.OnItemClickListener;
import runtime.platform.internal.NullChecks;

public final class StickerItemClickListener implements OnItemClickListener {
    public final StickerPanelFragment fragment;

    public StickerItemClickListener(StickerPanelFragment stickerPanelFragment) {
        this.fragment = stickerPanelFragment;
    }

    @Override // app.listadapter.base.core.impl.listener.OnItemClickListener
    public final void onItemClick(QuickListAdapter<?, ?> adapter, View view, int i) {
        NullChecks.checkNotNullParameter(adapter, "adapter");
        NullChecks.checkNotNullParameter(view, "view");
        if (this.fragment.getCallback().selectSticker(this.fragment.stickerList.get(i))) {
            StickerPanelFragment stickerPanelFragment = this.fragment;
            stickerPanelFragment.selectedSticker = stickerPanelFragment.stickerList.get(i);
            this.fragment.adapter.O8〇oO8〇88.〇Ooo();
        }
    }
}
