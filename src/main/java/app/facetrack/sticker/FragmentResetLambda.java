package app.facetrack.sticker;

import androidx.fragment.app.Fragment;

import app.album.audio.AlbumAudioFragment;

public final class FragmentResetLambda extends Oo0.Ou30078O08OOo.u3007O8.OOu30078_2
        implements Oo0.Ou30078O08OOo.u3007Ooo.O8u3007oO8u300788<Oo0.Ou3007u3007u3007o_2> {
    public final TabPagerAdapter this$0;

    public FragmentResetLambda(TabPagerAdapter tabPagerAdapter) {
        super(0);
        this.this$0 = tabPagerAdapter;
    }

    // Clears the player state of every audio fragment and refreshes the item it pointed at.
    @Override
    public Object invoke() {
        for (Fragment fragment : this.this$0.filter.fragments) {
            AlbumAudioFragment albumAudioFragment = fragment instanceof AlbumAudioFragment ? (AlbumAudioFragment) fragment : null;
            if (albumAudioFragment != null) {
                int state = albumAudioFragment.playerState;
                albumAudioFragment.playerState = -1;
                if (state != -1) {
                    albumAudioFragment.audioAdapter.notifyItemChanged(state);
                }
            }
        }
        return Oo0.Ou3007u3007u3007o_2.O8〇oO8〇88;
    }
}
