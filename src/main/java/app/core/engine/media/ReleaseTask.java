/*
 * Tears down a decoding session held in a shared AudioTimeLineView. It drops pending messages with
 * code 1, detaches the decode handler and stops the decode thread. It then releases the extractor,
 * decoder and surface when present, and finally stops the callback thread.
 */
package app.core.engine.media;

import android.media.MediaExtractor;

public class ReleaseTask implements Runnable {
    public final AudioTimeLineView state;

    public ReleaseTask(AudioTimeLineView state) {
        this.state = state;
    }

    @Override
    public void run() {
        this.state.decodeHandler.removeMessages(1);
        this.state.decodeHandler = null;
        // quitSafely lets messages already due run before the looper stops.
        this.state.decodeThread.quitSafely();
        MediaExtractor extractor = this.state.extractor;
        if (extractor != null) {
            extractor.release();
        }
        // the codec, its surface and the frame callback thread go with the session
        if (this.state.decoder != null) {
            this.state.decoder.release();
        }
        if (this.state.surface != null) {
            this.state.surface.release();
        }
        this.state.callbackThread.quitSafely();
    }
}
