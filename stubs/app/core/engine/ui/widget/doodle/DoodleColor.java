// Stands in for the Doodle drawing widget's colour (1993hzw "Doodle", JitPack only): a plain ARGB colour.
package app.core.engine.ui.widget.doodle;

public class DoodleColor {
    public final int color;

    public DoodleColor(int color) {
        this.color = color;
    }
}
