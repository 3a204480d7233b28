/*
 * Produces the seek bar's text label and lets the selected node adjust raw values. For known
 * catalog lists the label is the value rounded to an integer, or seconds to two decimals for the
 * animation lists. Otherwise the selected node's own formatter is tried, and the plain float is
 * the last resort.
 */
package app.filter.resource;

import app.edit.track.action.BottomItemNode;
import kotlin.math.MathKt;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.view.FUBottomSeekBar;

import java.text.DecimalFormat;
import java.util.List;

public final class SeekBarLabelFormatter implements FUBottomSeekBar.ValueFormatter {
    public final MainBottomLayout layout;

    @Override
    public String formatValue(float value) {
        String text = "";
        if (layout.menuLists[layout.getCurrentLevelIndex()] != null) {
            List<BottomItemNode> bottomItemNodes = layout.menuLists[layout.getCurrentLevelIndex()];
            if (bottomItemNodes.equals(BottomItemCatalog.shapeStrengthItems) ||
                    bottomItemNodes.equals(BottomItemCatalog.shapeCustomItems)) {
                // roundToInt rounds to the nearest integer, so 42.6 shows as "43".
                text = String.valueOf(MathKt.roundToInt(value));
            } else if (bottomItemNodes.equals(BottomItemCatalog.lightTypesReverse) ||
                    bottomItemNodes.equals(BottomItemCatalog.patternSorted) ||
                    bottomItemNodes.equals(BottomItemCatalog.shapeItems)) {
                text = String.valueOf(MathKt.roundToInt(value));
            } else if ((bottomItemNodes.equals(BottomItemCatalog.inAnimations) ||
                    bottomItemNodes.equals(BottomItemCatalog.loopAnimations) ||
                    bottomItemNodes.equals(BottomItemCatalog.outAnimations))) {
                // For example, 1.5 is shown as "1.50s".
                text = new DecimalFormat("0.00").format(value) + "s";
            }

            // A blank result falls through to the selected node's formatter.
            if (!kotlin.text.StringsKt.isBlank(text)) return text;
        }

        BottomItemNode selectNode = MainBottomLayout.findSelectedNode(layout);
        if (selectNode != null) {
            text = selectNode.formatValue(value);
            // A null from the node falls back to the plain float text, so 0.5 shows as "0.5".
            if (text != null) return text;
        }
        return String.valueOf(value);
    }

    public SeekBarLabelFormatter(MainBottomLayout layout) {
        this.layout = layout;
    }

    @Override
    public float adjustValue(float value) {
        BottomItemNode selectNode = MainBottomLayout.findSelectedNode(layout);
        // With no selected node, the value is returned unchanged.
        if (selectNode != null) return selectNode.adjustValue(value);
        return value;
    }
}
