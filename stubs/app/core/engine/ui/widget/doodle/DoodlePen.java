// Stands in for the pens of the Doodle drawing widget (1993hzw "Doodle", JitPack only): draw in the colour, or erase.
package app.core.engine.ui.widget.doodle;

public enum DoodlePen {
    Draw, Erase
}
