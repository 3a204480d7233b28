/*
 * Shares one static MediaPlayer among all callers, so starting a new clip replaces whatever was
 * playing.
 */
package app.core.engine.project;

import android.media.MediaPlayer;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SharedPlayer {
    public static final SharedPlayer INSTANCE = null;
    public static final MediaPlayer player = new MediaPlayer();

    public static final boolean isPlaying() {
        return player.isPlaying();
    }

    public static final void pausePlayback() {
        // Checking first makes pausing an idle player a no-op.
        if (player.isPlaying()) {
            player.pause();
        }
    }

    /** Plays the file from its start; {@code onCompletion} runs when it ends. */
    public static final void playAudio(String path, final Function0<Unit> onCompletion) throws IOException {
        // reset brings the shared player back to idle from any state so a new source can be set;
        // prepare blocks and throws IOException for a bad path.
        player.reset();
        player.setDataSource(path);
        player.prepare();
        // The listener is replaced on each call, so only the latest clip's callback runs.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onCompletion.invoke();
            }
        });
        player.start();
    }
}
