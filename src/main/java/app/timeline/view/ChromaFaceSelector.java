/*
 * Kotlin function object for a face-track view that turns chroma keying on for the current
 * selection, then gives the view the stored bitmap callback and sets its needsCapture flag.
 */
package app.timeline.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.timeline.effect.MaskCallbacks;
import app.timeline.effect.TimeLineFaceTrackView;

public final class ChromaFaceSelector extends Lambda<Unit> implements Function1<TimeLineFaceTrackView, Unit> {
    public final MaskCallbacks.BitmapCallback callback;

    @Override
    public Unit invoke(TimeLineFaceTrackView view) {
        ChromaKeyController.instance.setEnabled(true);
        MaskCallbacks.BitmapCallback callback = this.callback;
        view.needsCapture = true;
        view.bitmapCallback = callback;
        return Unit.INSTANCE;
    }

    public ChromaFaceSelector(MaskCallbacks.BitmapCallback callback) {
        // Arity 1 matches the single view argument that invoke takes.
        super(1);
        this.callback = callback;
    }
}
