/*
 * Reacts to tab changes in the sticker panel by loading the newly selected tab's content into the
 * fragment, using the tab's displayed text to identify it. Unselect and reselect events only check
 * their argument and do nothing else.
 */
package app.facetrack.sticker;

import com.google.android.material.tabs.TabLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StickerTabSelectedListener implements TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
    public final StickerPanelFragment fragment;

    public StickerTabSelectedListener(StickerPanelFragment stickerPanelFragment, DefaultConstructorMarker marker) {
        this.fragment = stickerPanelFragment;
    }

    @Override // com.google.android.material.tabs.TabLayout.BaseOnTabSelectedListener
    public void onTabUnselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "p0");
    }

    @Override // com.google.android.material.tabs.TabLayout.BaseOnTabSelectedListener
    public void onTabSelected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "p0");
        StickerPanelFragment stickerPanelFragment = this.fragment;
        // String.valueOf turns the tab's text into a string, so a tab with no text passes the
        // string "null" to loadTab.
        String valueOf = String.valueOf(tab.getText());
        int defaultTabIndex = StickerPanelFragment.DEFAULT_TAB_INDEX;
        stickerPanelFragment.loadTab(valueOf);
    }

    @Override // com.google.android.material.tabs.TabLayout.BaseOnTabSelectedListener
    public void onTabReselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "p0");
    }
}
