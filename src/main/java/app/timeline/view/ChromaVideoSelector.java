/*
 * Kotlin function object that enables chroma keying for the selection, then sets a video-track
 * view's pendingCapture flag and stores the callback in its cachedView field.
 */
package app.timeline.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.timeline.effect.MaskCallbacks;
import app.timeline.effect.VideoTrackView;

public final class ChromaVideoSelector extends Lambda<Unit> implements Function1<VideoTrackView, Unit> {
    public final MaskCallbacks.BitmapCallback callback;

    @Override
    public Unit invoke(VideoTrackView view) {
        ChromaKeyController.instance.setEnabled(true);
        MaskCallbacks.BitmapCallback callback = this.callback;
        view.pendingCapture = true;
        view.cachedView = callback;
        return Unit.INSTANCE;
    }

    public ChromaVideoSelector(MaskCallbacks.BitmapCallback callback) {
        // Arity 1 matches the single view argument that invoke takes.
        super(1);
        this.callback = callback;
    }
}
