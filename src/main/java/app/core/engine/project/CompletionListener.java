package app.core.engine.project;

import android.media.MediaPlayer;

/**
 * Adapts a Kotlin no-argument function to MediaPlayer completion, invoking it each time playback
 * completes and ignoring the player argument.
 */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final kotlin.jvm.functions.Function0 callback;

    public CompletionListener(kotlin.jvm.functions.Function0 function0) {
        this.callback = function0;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.callback.invoke();
    }
}
