/*
 * Backs bottom-menu items driven by a seek bar or a layer list. Ids 707 and 1402 map a 0..10 seek
 * position to a playback speed. Id 501 moves the selected layer to a chosen 1-based position, and
 * any other id sends the seek value to setSelectedShaderValue. getMenuStyle chooses the control,
 * onItemClick builds it while the item is selected, isReversible pushes the selection's current
 * value into the label and seek bar, and onValueChanged applies the user's value. formatValue and
 * onValueChanged use the position-to-speed mapping while isReversible and onItemClick use its
 * inverse, so all four must change together.
 */
package app.edit.track.action;

import android.graphics.Point;

import androidx.annotation.NonNull;

import kotlin.math.MathKt;
import app.net.tools.httpext.livedata.ViewUtils;
import app.filter.resource.BottomControlType;
import app.timeline.menu.LayerTrackHandler;
import app.editor.module.timeline.view.helper.MaskEditor;

import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;
import com.faceunity.arvideo.ui.view.FUBottomSeekBar;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class SpeedMode extends BottomItemNode {
    public SpeedMode(int menuKey, int iconRes, @NonNull String name) {
        super(menuKey, 1, 1, name, iconRes);
    }


    @Override
    @NotNull
    public String formatValue(float max) {
        // The parameter is the value to format, not a maximum.
        switch (itemId) {
            case 707:
            case 1402:
                // Seek bar runs 0..10 with 5 as 1x: 0.8 per step above, 0.16 per step below
                float speed = max - 5;
                if (speed >= 0) {
                    speed *= 0.8f;
                } else {
                    speed *= 0.16f;
                }
                // Position 10 gives (10-5)*0.8+1 = 5, shown as x5.00, and position 0 gives
                // -5*0.16+1 = 0.2, shown as x0.20.
                speed = speed + 1;
                return String.format("x%.2f", speed);
            default:
                // Other ids show the rounded whole number, so 3.6 becomes 4.
                return String.valueOf(MathKt.roundToInt(max));
        }
    }

    @Override
    public BottomControlType getMenuStyle(@NotNull MainBottomLayout mbLayout, @NotNull TimeLineLayout tlLayout) {
        BottomControlType style = BottomControlType.JustSeekBar;
        switch (itemId) {
            case 707:
            case 1402:
                break;
            case 501:
                // The point carries the selected layer index in x and the layer count in y. With
                // no selection (a negative index) or a single layer there is nothing to reorder,
                // so no control is shown.
                Point position = tlLayout.getSelectManager().getSelectedPosition();
                int layerIndex = position.x;
                int layerCount = position.y;
                if (layerIndex < 0 || layerCount <= 1) {
                    style = BottomControlType.NoneType;
                } else {
                    style = BottomControlType.JustList; // 点击已换上图层列表
                }
                break;
            default:
                style = super.getMenuStyle(mbLayout, tlLayout);
        }
        return style;
    }

    @Override
    public boolean isReversible(@NotNull MainBottomLayout mbLayout, @NotNull TimeLineLayout tlLayout) {
        Float value = null;
        switch (itemId) {
            case 707:
            case 1402:
                // This is the inverse of the position mapping: speed 2.0 gives (2-1)/0.8+5 = 6.25,
                // and speed 0.5 gives (0.5-1)/0.16+5 = 1.875.
                float speed = tlLayout.getSelectManager().getSelectedSpeed();
                speed -= 1d;
                if (speed >= 0) {
                    speed /= 0.8f;
                } else {
                    speed /= 0.16f;
                }
                speed += 5d;
                value = speed;
                break;
            case 501:
                Point position = tlLayout.getSelectManager().getSelectedPosition();
                int layerIndex = position.x;
                int layerCount = position.y;
                if (layerIndex >= 0 && layerCount > 1) {
                    // The index is converted to 1-based, matching the LayerTrackHandler entries
                    // numbered 1 to layerCount.
                    value = (float) layerIndex + 1;
                }
                break;
        }
        // Value stays null for ids outside 707, 1402 and 501, or when the selection can't be
        // reordered, and the label is then formatted from 0. The seek bar is moved only while this
        // item is selected.
        setValue(formatValue(value != null ? value : 0));
        if (value != null && isSelected) {
            String message = "更新：" + value;
            mbLayout.requireSeekBar().setValue(value);
        }
        return true;
    }

    @Override
    public float adjustValue(float value) {
        switch (itemId) {
            case 501:
                // Layer positions are whole numbers, so 2.4 snaps to 2 here, while speed and
                // shader values stay continuous.
                return MathKt.roundToInt(value);
        }
        return value;
    }

    @Override
    public void onItemClick(@NotNull MainBottomLayout mbLayout, @NotNull TimeLineLayout tlLayout) {
        if (isSelected) {
            switch (itemId) {
                case 707:
                case 1402:
                    MainBottomLayout.BottomMenuBuilder bottomMenuBuilder = new MainBottomLayout.BottomMenuBuilder();
                    bottomMenuBuilder.setMenuType(BottomControlType.JustSeekBar);
                    mbLayout.setBottomMenu(bottomMenuBuilder);
                    // The last range argument is 5 plus the current speed's offset, so a speed of
                    // 1.8 gives 5 + 0.8/0.8 = 6.
                    float speed = tlLayout.getSelectManager().getSelectedSpeed();
                    speed -= 1;
                    if (speed >= 0) {
                        speed /= 0.8f;
                    } else {
                        speed /= 0.16f;
                    }
                    mbLayout.requireSeekBar().setRangeAndShow(0, 10, 5, 5 + speed);
                    break;
                case 501:
                    Point position = tlLayout.getSelectManager().getSelectedPosition();
                    int layerIndex = position.x;
                    int layerCount = position.y;
                    if (layerIndex >= 0 && layerCount > 1) {
                        MainBottomLayout.BottomMenuBuilder sed = new MainBottomLayout.BottomMenuBuilder();
                        // One entry is created per layer, indexed 1 to layerCount, and each entry
                        // is told the total count.
                        List<BottomItemNode> layers = new ArrayList<>(layerCount);
                        for (int index = 1; index <= layerCount; index++) {
                            layers.add(new LayerTrackHandler(index, layerCount));
                        }
                        sed.setTypedList(BottomControlType.JustList, layers);
                        mbLayout.setBottomMenu(sed);
                    } else {
                        // With no selection or only a single layer, the seek bar is hidden and a
                        // toast is shown instead of a list.
                        FUBottomSeekBar seekBar = mbLayout.getSeekBar();
                        if (seekBar != null) {
                            ViewUtils.gone(seekBar);
                        }
                        ViewUtils.makeShortToast(mbLayout.getContext(), "只有一个图层无法排列").show();
                    }
                    break;
            }
        } else {
            // Clicking while the item is unselected only hides the seek bar.
            FUBottomSeekBar seekBar = mbLayout.getSeekBar();
            if (seekBar != null) {
                ViewUtils.gone(seekBar);
            }
        }
    }

    @Override
    public void onValueChanged(@NotNull MainBottomLayout mbLayout, @NotNull TimeLineLayout tlLayout, float value) {
        // The label and adapter are refreshed before the change is applied to the timeline.
        this.setValue(formatValue(value));
        mbLayout.refreshAdapter();
        switch (itemId) {
            case 501:
                // The value is rounded to a whole 1-based position, consistent with the value set
                // in isReversible.
                tlLayout.getSelectManager().moveSelectedToPosition(MathKt.roundToInt(value));
                break;
            case 707:
            case 1402:
                // This is the same mapping as formatValue, and the resulting speed is set on the
                // selected view.
                float speed = value - 5;
                if (speed >= 0) {
                    speed *= 0.8f;
                } else {
                    speed *= 0.16f;
                }
                speed = speed + 1;
                MaskEditor selectManager = tlLayout.getSelectManager();
                selectManager.setViewSpeed(selectManager.timeLineLayout.getSelectedView(), speed);
                break;
            default:
                tlLayout.getSelectManager().setSelectedShaderValue(itemId, value);
        }
    }
}
