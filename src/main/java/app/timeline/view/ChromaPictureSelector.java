/*
 * Kotlin function object that enables chroma keying for the selection, then marks a masked picture
 * view with bitmapCallbackPending and gives it the stored callback.
 */
package app.timeline.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.timeline.effect.MaskCallbacks;

public final class ChromaPictureSelector extends Lambda<Unit> implements Function1<MaskCallbacks, Unit> {
    public final MaskCallbacks.BitmapCallback callback;

    @Override
    public Unit invoke(MaskCallbacks view) {
        ChromaKeyController.instance.setEnabled(true);
        MaskCallbacks.BitmapCallback callback = this.callback;
        view.bitmapCallbackPending = true;
        view.bitmapCallback = callback;
        return Unit.INSTANCE;
    }

    public ChromaPictureSelector(MaskCallbacks.BitmapCallback callback) {
        // Arity 1 matches the single view argument that invoke takes.
        super(1);
        this.callback = callback;
    }
}
