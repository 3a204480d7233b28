/*
 * Kotlin function object that turns chroma keying on for the selected entity, then gives a
 * mesh-track view the stored bitmap callback and sets its needsRender flag.
 */
package app.timeline.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.timeline.effect.MaskCallbacks;
import app.timeline.effect.MeshTrackView;

public final class ChromaMeshSelector extends Lambda<Unit> implements Function1<MeshTrackView, Unit> {
    public final MaskCallbacks.BitmapCallback callback;

    @Override
    public Unit invoke(MeshTrackView view) {
        ChromaKeyController.instance.setEnabled(true);
        MaskCallbacks.BitmapCallback callback = this.callback;
        view.needsRender = true;
        view.bitmapCallback = callback;
        return Unit.INSTANCE;
    }

    public ChromaMeshSelector(MaskCallbacks.BitmapCallback callback) {
        // Arity 1 matches the single view argument that invoke takes.
        super(1);
        this.callback = callback;
    }
}
