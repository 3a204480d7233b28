/*
 * DrawListener whose two callbacks do nothing, so shape changes and moves get no response wherever
 * this listener is installed.
 */
package app.pelreto;

import app.core.engine.ui.widget.doodle.listener.DrawListener;
import app.core.engine.ui.widget.doodle.shape.AudioWaveform;
import app.core.engine.ui.widget.doodle.shape.BaseTexture;

public final class NoOpDrawListener implements DrawListener {
    @Override
    public void onShapeChanged(AudioWaveform shape, BaseTexture texture, boolean drawingDone) {
    }

    @Override
    public void onShapeMoved(AudioWaveform shape, float x, float y) {
    }
}
