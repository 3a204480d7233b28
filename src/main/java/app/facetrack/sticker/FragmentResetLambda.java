/*
 * Runs as a no-argument callback over the filter's fragment list. Fragments of any other type are
 * skipped, so only AlbumAudioFragment pages are changed.
 */
package app.facetrack.sticker;

import androidx.fragment.app.Fragment;

import app.album.audio.AlbumAudioFragment;

public final class FragmentResetLambda extends kotlin.jvm.internal.Lambda<kotlin.Unit>
        implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final TabPagerAdapter this$0;

    public FragmentResetLambda(TabPagerAdapter tabPagerAdapter) {
        super(0);
        this.this$0 = tabPagerAdapter;
    }

    // Clears the player state of every audio fragment and refreshes the item it pointed at.
    @Override
    public kotlin.Unit invoke() {
        for (Fragment fragment : this.this$0.filter.getFragments()) {
            AlbumAudioFragment albumAudioFragment = fragment instanceof AlbumAudioFragment ? (AlbumAudioFragment) fragment : null;
            if (albumAudioFragment != null) {
                // The old position is read before the reset so that its row can be told to redraw.
                // A value of -1 means nothing was marked, and then no row is notified.
                int state = albumAudioFragment.playingPosition;
                albumAudioFragment.playingPosition = -1;
                if (state != -1) {
                    albumAudioFragment.adapter.notifyItemChanged(state);
                }
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
