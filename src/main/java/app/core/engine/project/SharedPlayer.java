package app.core.engine.project;

import android.media.MediaPlayer;

public final class SharedPlayer {
    public static final SharedPlayer INSTANCE = null;
    public static final MediaPlayer player = new MediaPlayer();

    public static final boolean isPlaying() {
        return player.isPlaying();
    }

    public static final void pausePlayback() {
        if (player.isPlaying()) {
            player.pause();
        }
    }
}
