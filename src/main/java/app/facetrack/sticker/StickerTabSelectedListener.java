package app.facetrack.sticker;

import com.google.android.material.tabs.TabLayout;

import runtime.platform.internal.ConstructorMarker;
import runtime.platform.internal.NullChecks;

public final class StickerTabSelectedListener implements TabLayout.u3007O8<TabLayout.u3007O> {
    public final StickerPanelFragment fragment;

    public StickerTabSelectedListener(StickerPanelFragment stickerPanelFragment, ConstructorMarker marker) {
        this.fragment = stickerPanelFragment;
    }

    @Override // com.google.android.material.tabs.TabLayout.u3007O8
    public void O8〇oO8〇88(TabLayout.u3007O tab) {
        NullChecks.checkNotNullParameter(tab, "p0");
    }

    @Override // com.google.android.material.tabs.TabLayout.u3007O8
    public void 〇O8(TabLayout.u3007O tab) {
        NullChecks.checkNotNullParameter(tab, "p0");
        StickerPanelFragment stickerPanelFragment = this.fragment;
        String valueOf = String.valueOf(tab.〇Ooo);
        int defaultTabIndex = StickerPanelFragment.DEFAULT_TAB_INDEX;
        stickerPanelFragment.loadTab(valueOf);
    }

    @Override // com.google.android.material.tabs.TabLayout.u3007O8
    public void 〇Ooo(TabLayout.u3007O tab) {
        NullChecks.checkNotNullParameter(tab, "p0");
    }
}
