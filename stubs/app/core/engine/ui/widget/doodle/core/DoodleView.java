// Stands in for the Doodle drawing widget's doodle interface (1993hzw "Doodle", JitPack only); drawing.shape.DoodleHistory does the work.
package app.core.engine.ui.widget.doodle.core;

import java.util.List;

import app.core.engine.ui.widget.doodle.DoodleColor;
import app.core.engine.ui.widget.doodle.DoodlePen;
import app.core.engine.ui.widget.doodle.shape.AudioWaveform;
import app.core.engine.ui.widget.doodle.shape.BaseTexture;

public interface DoodleView extends AudioWaveform {
    void setPen(DoodlePen pen);

    void setColor(DoodleColor color);

    void setSize(float size);

    void setEditable(boolean editable);

    // redoes the last `step` undone strokes
    void setMode(int step);

    void undo();

    void clear();

    List<BaseTexture> getAllItem();

    // the strokes changed: hand the painted result to the listener again
    void setDirty(boolean dirty);

    // redraws; with save, hands the painted result to the listener
    void refresh(boolean save);
}
