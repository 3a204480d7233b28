// Stands in for the Doodle drawing widget's listener (1993hzw "Doodle", JitPack only): told when the doodle is laid out
// and given the painted strokes each time they are saved.
package app.main.editor.track.widget.doodle;

import android.graphics.Bitmap;

import drawing.shape.DoodleHistory;

public interface MaskEntityManager {
    void extractFeatures(DoodleHistory doodle, Bitmap painted, Runnable callback);

    void onDoodleChanged(DoodleHistory doodle);
}
