// Stands in for the Doodle drawing widget's shape-selection listener (1993hzw "Doodle", JitPack only).
// The pens of this stand-in only draw and erase, so no shape is ever selected or made by a tap.
package app.core.engine.ui.widget.doodle.listener;

import app.core.engine.ui.widget.doodle.shape.AudioWaveform;
import app.core.engine.ui.widget.doodle.shape.BaseTexture;

public interface DrawListener {
    void onShapeChanged(AudioWaveform shape, BaseTexture texture, boolean drawingDone);

    void onShapeMoved(AudioWaveform shape, float x, float y);
}
