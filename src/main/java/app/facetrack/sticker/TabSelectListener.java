/*
 * Links a TabLayout to the ViewPager with id lp inside the held view. The tab's position is used
 * directly as the page index. The unselect and reselect handlers do nothing beyond a null check.
 */
package app.facetrack.sticker;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.faceunity.arvideo.R;
import com.google.android.material.tabs.TabLayout;

public final class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final View view;

    public TabSelectListener(View view) {
        this.view = view;
    }

    // Shows the page that belongs to the chosen tab, without animation.
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The pager is looked up on every selection, so the held view must still contain it.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tab, "tab");
        ((ViewPager) this.view.findViewById(R.id.lp)).setCurrentItem(tab.getPosition(), false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tab, "tab");
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tab, "tab");
    }
}
