/*
 * Supplies a FragmentPagerAdapter with pages held by a DefaultTextureFilter. The page count is the
 * size of the filter's title list, while the pages come from its fragment list. The fragment list
 * must therefore have at least as many entries as there are titles, or getItem fails with an index
 * error.
 */
package app.facetrack.sticker;

import android.view.View;
import android.view.ViewGroup;

import app.core.engine.project.TraceLog;
import androidx.fragment.app.Fragment;

public final class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public final DefaultTextureFilter filter;
    public final View view;

    public TabPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager,
            DefaultTextureFilter defaultTextureFilter, View view) {
        super(fragmentManager);
        this.filter = defaultTextureFilter;
        this.view = view;
    }

    @Override
    public int getCount() {
        return this.filter.getTitles().size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.filter.getFragments().get(position);
    }

    // Commits the pending transaction, logging instead of crashing on a NullPointerException.
    @Override
    public void finishUpdate(ViewGroup viewGroup) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewGroup, "container");
        try {
            // Only NullPointerException is caught and logged. Any other exception from the base
            // commit still propagates to the caller.
            super.finishUpdate(viewGroup);
        } catch (NullPointerException unused) {
            TraceLog.logDebug("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }
}
