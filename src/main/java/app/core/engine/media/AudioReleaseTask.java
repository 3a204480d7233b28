/*
 * Ends an AudioTrack's life: stops its playback, detaches its handler, frees its codec resources
 * and ends its thread.
 */
package app.core.engine.media;

/** Releases an {@link AudioTrack} on its own thread, then ends the thread. */
public class AudioReleaseTask implements Runnable {
    public final AudioTrack track;

    public AudioReleaseTask(AudioTrack track) {
        this.track = track;
    }

    @Override
    public void run() {
        // Setting released and clearing playing ends play's loop and makes the handler ignore any
        // later range.
        track.released = true;
        track.playing = false;
        track.handler.removeMessages(1);
        // With the handler null, reset and setRange do nothing from then on.
        track.handler = null;
        if (track.decoder != null) {
            track.decoder.release();
        }
        if (track.output != null) {
            track.output.release();
        }
        if (track.extractor != null) {
            track.extractor.release();
        }
        // quitSafely lets messages already due finish before the looper stops.
        track.thread.quitSafely();
    }
}
