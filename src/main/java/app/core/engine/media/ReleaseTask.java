package app.core.engine.media;

import android.media.MediaExtractor;

public class ReleaseTask implements Runnable {
    public final CalcMaskEntityObserver state;

    public ReleaseTask(CalcMaskEntityObserver state) {
        this.state = state;
    }

    @Override
    public void run() {
        this.state.handler.removeMessages(1);
        this.state.handler = null;
        this.state.thread.quitSafely();
        MediaExtractor extractor = this.state.extractor;
        if (extractor != null) {
            extractor.release();
        }
    }
}
