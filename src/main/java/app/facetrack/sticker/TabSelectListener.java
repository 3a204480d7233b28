package app.facetrack.sticker;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.faceunity.arvideo.R;
import com.google.android.material.tabs.TabLayout;

public final class TabSelectListener implements TabLayout.u3007o0u3007o0_2 {
    public final View view;

    public TabSelectListener(View view) {
        this.view = view;
    }

    // Shows the page that belongs to the chosen tab, without animation.
    @Override
    public void 〇O8(TabLayout.Tab tab) {
        Oo0.Ou30078O08OOo.u3007O8.u300700oOOo_2.〇oO(tab, "tab");
        ((ViewPager) this.view.findViewById(R.id.lp)).setCurrentItem(tab.〇o0〇o0, false);
    }

    @Override
    public void O8〇oO8〇88(TabLayout.Tab tab) {
        Oo0.Ou30078O08OOo.u3007O8.u300700oOOo_2.〇oO(tab, "tab");
    }

    @Override
    public void 〇Ooo(TabLayout.Tab tab) {
        Oo0.Ou30078O08OOo.u3007O8.u300700oOOo_2.〇oO(tab, "tab");
    }
}
