/*
 * Menu item that drives one shader value of the selected timeline item through the bottom seek
 * bar, keyed by itemId. isReversible pulls the stored value into the label and, when selected,
 * into the seek bar; onItemClick shows or hides the bar; onValueChanged writes slider moves back
 * to the select manager. Item 908 shows whole degrees over ±180, and every other item shows plain
 * integers over ±100.
 */
package app.timeline.menu;

import kotlin.math.MathKt;
import app.edit.track.action.TextStyleOperation;
import app.filter.resource.BottomControlType;
import app.net.tools.httpext.livedata.ViewUtils;

import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;
import com.faceunity.arvideo.ui.view.FUBottomSeekBar;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/**
 * 角度选择器控制
 */
public class AngleSeekControl extends TextStyleOperation {
    /**
     * Chooses between the list-plus-seek-bar menu and the seek-bar-only menu.
     */
    public final boolean showList;

    public AngleSeekControl(int i, String str, boolean z) {
        super(i, str, 0, 4);
        Intrinsics.checkNotNullParameter(str, "name");
        this.showList = z;
    }

    /**
     * Default-argument form: when bit 4 of the mask is set, showList is forced to false whatever z
     * is, so mask 4 with z true gives false.
     */
    public AngleSeekControl(int i, String str, boolean z, int i2) {
        this(i, str, (i2 & 4) != 0 ? false : z);
    }

    @Override
    public BottomControlType getMenuStyle(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        Intrinsics.checkNotNullParameter(mbLayout, "mbLayout");
        Intrinsics.checkNotNullParameter(tlLayout, "tlLayout");
        return this.showList ? BottomControlType.ListAndSeekBar : BottomControlType.JustSeekBar;
    }

    @Override
    public boolean isReversible(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        Intrinsics.checkNotNullParameter(mbLayout, "mbLayout");
        Intrinsics.checkNotNullParameter(tlLayout, "tlLayout");
        // The label and the seek bar are both derived from this one stored value, so they agree.
        float selectedShaderValue = tlLayout.getSelectManager().getSelectedShaderValue(this.itemId);
        setValue(formatValue(selectedShaderValue));
        if (this.isSelected) {
            // Uses the same range as onItemClick; the trailing false is passed on to the seek bar
            // unchanged.
            mbLayout.requireSeekBar().setRangeAndVisibility(this.itemId != 908 ? -100.0f : -180.0f, this.itemId != 908 ? 100.0f : 180.0f, 0.0f, selectedShaderValue, false);
        }
        // Always reports true.
        return true;
    }

    @Override
    public void onItemClick(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        Intrinsics.checkNotNullParameter(mbLayout, "mbLayout");
        Intrinsics.checkNotNullParameter(tlLayout, "tlLayout");
        if (this.isSelected) {
            FUBottomSeekBar requireSeekBar = mbLayout.requireSeekBar();
            // item 908 uses a ±180 range, the others ±100
            requireSeekBar.setRangeAndShow(this.itemId != 908 ? -100.0f : -180.0f, this.itemId != 908 ? 100.0f : 180.0f, 0.0f, tlLayout.getSelectManager().getSelectedShaderValue(this.itemId));
            return;
        }
        // Unlike requireSeekBar, getSeekBar may return null, and hiding is then skipped.
        FUBottomSeekBar seekBar = mbLayout.getSeekBar();
        if (seekBar != null) {
            ViewUtils.gone(seekBar);
        }
    }

    @Override
    public void onValueChanged(MainBottomLayout mbLayout, TimeLineLayout tlLayout, float f) {
        Intrinsics.checkNotNullParameter(mbLayout, "mbLayout");
        Intrinsics.checkNotNullParameter(tlLayout, "tlLayout");
        // The label is updated and the list refreshed before the value is stored on the selected
        // item.
        setValue(formatValue(f));
        mbLayout.refreshAdapter();
        tlLayout.getSelectManager().setSelectedShaderValue(this.itemId, f);
    }

    @Override
    public String formatValue(float f) {
        // roundToInt rounds first, so 12.4 gives "12" and -37.6 gives "-38"; item 908 adds a
        // degree sign to the same integer, 45.6 giving "46°".
        if (this.itemId != 908) {
            return String.valueOf(MathKt.roundToInt(f));
        }
        Object[] obj = new Object[]{Integer.valueOf(MathKt.roundToInt(f))};
        String format = String.format("%d°", Arrays.copyOf(obj, obj.length));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        return format;
    }
}
