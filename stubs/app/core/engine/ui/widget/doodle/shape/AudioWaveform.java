// Stands in for the Doodle drawing widget's type of the doodle a shape belongs to (1993hzw "Doodle", JitPack only).
package app.core.engine.ui.widget.doodle.shape;

public interface AudioWaveform {
}
