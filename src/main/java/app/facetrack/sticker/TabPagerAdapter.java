package app.facetrack.sticker;

import android.view.View;
import android.view.ViewGroup;

import app.core.engine.project.TraceLog;
import u300700oOOo.oo0u3007OOu3007O8.u3007Ooo.u3007Ou3007;

public final class TabPagerAdapter extends u300700oOOo.oo0u3007OOu3007O8.u3007Ooo.ou30070u30078ou3007 {
    public final DefaultTextureFilter filter;
    public final View view;

    public TabPagerAdapter(u300700oOOo.oo0u3007OOu3007O8.u3007Ooo.Ou3007u3007u3007o_2 fragmentManager,
            DefaultTextureFilter defaultTextureFilter, View view) {
        super(fragmentManager);
        this.filter = defaultTextureFilter;
        this.view = view;
    }

    @Override
    public int 〇O8() {
        return this.filter.items.size();
    }

    // Commits the pending transaction, logging instead of crashing on a NullPointerException.
    @Override
    public void 〇Ooo(ViewGroup viewGroup) {
        Oo0.Ou30078O08OOo.u3007O8.u300700oOOo_2.〇oO(viewGroup, "container");
        try {
            u3007Ou3007 transaction = this.〇oO;
            if (transaction != null) {
                if (!this.〇O) {
                    try {
                        this.〇O = true;
                        transaction.〇oO();
                    } finally {
                        this.〇O = false;
                    }
                }
                this.〇oO = null;
            }
        } catch (NullPointerException unused) {
            TraceLog.logDebug("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }
}
