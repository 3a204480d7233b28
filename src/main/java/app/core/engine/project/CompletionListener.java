package app.core.engine.project;

import android.media.MediaPlayer;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final Oo0.Ou30078O08OOo.u3007Ooo.O8u3007oO8u300788 callback;

    public CompletionListener(Oo0.Ou30078O08OOo.u3007Ooo.O8u3007oO8u300788 function0) {
        this.callback = function0;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.callback.invoke();
    }
}
