/*
 * Turns a timeline entry's animation settings into per-frame callbacks. applyAnimations reads the
 * start, end and looping settings from the entry's AnimEntity. For each active window it measures
 * how far the helper's current layout time has moved through it and hands the callback an
 * AnimType, a phase and a progress value. mapAnimType converts the entity's integer codes into
 * AnimType, and for some codes the result depends on the rising or falling half of a loop.
 */
package app.core.engine.project;

import com.faceunity.arvideo.entity.AnimEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;

import java.util.ArrayList;

import app.timeline.view.SelectedAnimHelper;

public final class AnimTimelineApplier {
    /**
     * Effects a code can map to; None is what mapAnimType returns for any code outside its tables.
     */
    public enum AnimType {
        MoveTop,
        MoveBottom,
        MoveLeft,
        MoveRight,
        ScaleBig,
        ScaleSmall,
        SpinCW,
        SpinCCW,
        SpinCWSingle,
        SpinCCWSingle,
        AlphaAdd,
        AlphaDel,
        None
    }

    /**
     * applyAnimations only ever reports Start or End: Start for the rising half of a looping cycle
     * and End for the falling half.
     */
    public enum AnimPhase {
        Start,
        End,
        All,
    }

    public final TimeLineEntity timeLine;

    public AnimTimelineApplier(TimeLineEntity entity) {
        this.timeLine = entity;
    }

    /**
     * Read from the timeline on every call rather than cached, so each step sees the entity's
     * current settings.
     */
    public final AnimEntity getAnimEntity() {
        AnimEntity animEntity = timeLine.getAnimEntity();
        return animEntity;
    }

    /**
     * The start, end and looping checks are independent, so up to three callbacks can fire for one
     * layout time, in that order.
     */
    public final void applyAnimations(kotlin.jvm.functions.Function3<? super AnimType, ? super AnimPhase, ? super Float, kotlin.Unit> action) {
        AnimType mapAnimType;
        float f;
        float f2;
        // 获取时间线选择辅助对象
        SelectedAnimHelper selectHelper = SelectedAnimHelper.INSTANCE;
        // Always true here, so start codes use their rising-half mapping.
        boolean z = true;
        // 对动画的进度进行计算
        if (getAnimEntity().isOpenStartAnim()) {
            float startTime = timeLine.getStartTime();
            // The duration is scaled by 1000 into timeline units, e.g. start 1000 and duration 0.5
            // give a window end of 1500.
            float startTime2 = timeLine.getStartTime() + getAnimEntity().getStartAnimDuration() * ((float) 1000);
            // The flag is set only for codes 1442 and 1443, which mapAnimType turns into AlphaAdd
            // and AlphaDel.
            float layoutTime = selectHelper.getLayoutTime(getAnimEntity().getStartAnimType() == 1442 || getAnimEntity().getStartAnimType() == 1443);
            // Skipping a zero-length window also keeps the division below away from zero.
            if (startTime != startTime2) {
                float f5 = 1;
                // Progress falls from 1 at the window start to 0 at its end, e.g. layout 1250 in
                // 1000..1500 gives 1 - 250/500 = 0.5. Times outside the window clamp, so the
                // callback still fires with 0 after the window has passed.
                float f6 = f5 - ((layoutTime - startTime) / (startTime2 - startTime));
                if (f6 < 0) {
                    f6 = 0.0f;
                }
                if (!(f6 > f5)) {
                    f5 = f6;
                }
                action.invoke(mapAnimType(getAnimEntity().getStartAnimType(), z), AnimPhase.Start, Float.valueOf(f5));
            }
        }
        if (getAnimEntity().isOpenEndAnim()) {
            float startTime3 = timeLine.getStartTime();
            float duration = timeLine.duration() + startTime3;
            // The window ends at the timeline end, e.g. start 0, length 3000 and end duration 1
            // give a window of 2000..3000.
            float startTime4 = (timeLine.getStartTime() + timeLine.duration()) - (getAnimEntity().getEndAnimDuration() * ((float) 1000));
            float layoutTime2 = selectHelper.getLayoutTime(getAnimEntity().getEndAnimType() == 1442 || getAnimEntity().getEndAnimType() == 1443);
            // Unlike the start phase, nothing fires before this window opens.
            if (duration != startTime4 && (!(layoutTime2 < startTime4))) {
                // Progress rises from 0 to 1: layout 2500 in 2000..3000 gives 1 - (-500)/(-1000) =
                // 0.5, and times past the end clamp to 1.
                float f7 = 1 - ((layoutTime2 - duration) / (startTime4 - duration));
                if (f7 < 0) {
                    f = 0.0f;
                } else {
                    f = f7;
                }
                if (f > ((float) 1)) {
                    f = 1.0f;
                }
                action.invoke(mapAnimType(getAnimEntity().getEndAnimType(), true), AnimPhase.End, Float.valueOf(f));
            }
        }
        if (getAnimEntity().isOpenAllAnim()) {
            float startTime5 = timeLine.getStartTime();
            float allAnimDuration = getAnimEntity().getAllAnimDuration();
            float f8 = 1000;
            // 收集每个循环周期的时间点
            ArrayList<Float> arrayList = new ArrayList<>();
            // Collects peaks at start+T, start+3T, start+5T and so on up to the timeline end,
            // where T is the loop duration times 1000; a zero or negative loop duration collects
            // none.
            for (float point = allAnimDuration * f8 + startTime5; allAnimDuration > 0 && point <= timeLine.duration() + startTime5;
                    point += getAnimEntity().getAllAnimDuration() * f8 * 2) {
                arrayList.add(Float.valueOf(point));
            }
            float layoutTime3 = selectHelper.getLayoutTime(false);
            // The timeline end seeds the search and wins when no peak is closer; the strict
            // comparison keeps the earlier point on ties.
            float duration2 = timeLine.duration() + startTime5;
            // 找到离当前时间最近的时间点
            for (Float point : arrayList) {
                float floatValue = point.floatValue();
                if (Math.abs(layoutTime3 - floatValue) < Math.abs(layoutTime3 - duration2)) {
                    duration2 = floatValue;
                }
            }
            int i = 0;
            // Before the nearest peak the value climbs toward it, and after the peak it falls.
            // With start 0, T 1000 and length 5000 the peaks are 1000, 3000 and 5000. Layout 2600
            // picks 3000 and gives Start with (2600-2000)/1000 = 0.6, while 3400 gives End with
            // (1000+3000-3400)/1000 = 0.6.
            if (layoutTime3 - duration2 <= 0) {
                mapAnimType = mapAnimType(getAnimEntity().getAllAnimType(), true);
                f2 = (layoutTime3 - (duration2 - getAnimEntity().getAllAnimDuration() * f8))
                        / (getAnimEntity().getAllAnimDuration() * f8);
                i = 1;
            } else {
                // The falling half maps with false, so codes 1652 to 1654 give their opposite
                // effects here.
                mapAnimType = mapAnimType(getAnimEntity().getAllAnimType(), false);
                f2 = (getAnimEntity().getAllAnimDuration() * f8 + duration2 - layoutTime3) / (getAnimEntity().getAllAnimDuration() * f8);
            }
            action.invoke(mapAnimType, i != 0 ? AnimPhase.Start : AnimPhase.End, Float.valueOf(f2));
        }
    }

    /**
     * Tries three code tables in order and returns the first match, then the single codes 1442 and
     * 1443, else None. The flag matters only for 1652 to 1656, and applyAnimations passes false
     * only in the falling half of a loop.
     */
    public final AnimType mapAnimType(int i, boolean z) {
        AnimType spinCCW;
        switch (i) {
            case 1612:
                spinCCW = AnimType.AlphaAdd;
                break;
            case 1613:
                spinCCW = AnimType.MoveTop;
                break;
            case 1614:
                spinCCW = AnimType.MoveBottom;
                break;
            case 1615:
                spinCCW = AnimType.MoveLeft;
                break;
            case 1616:
                spinCCW = AnimType.MoveRight;
                break;
            case 1617:
                spinCCW = AnimType.ScaleBig;
                break;
            case 1618:
                spinCCW = AnimType.ScaleSmall;
                break;
            case 1619:
                spinCCW = AnimType.SpinCW;
                break;
            case 1620:
                spinCCW = AnimType.SpinCCW;
                break;
            default:
                spinCCW = AnimType.None;
                break;
        }
        if (spinCCW != AnimType.None) {
            return spinCCW;
        }
        // This table mirrors the first one code for code, except that 1632 gives AlphaDel where
        // 1612 gives AlphaAdd.
        switch (i) {
            case 1632:
                spinCCW = AnimType.AlphaDel;
                break;
            case 1633:
                spinCCW = AnimType.MoveTop;
                break;
            case 1634:
                spinCCW = AnimType.MoveBottom;
                break;
            case 1635:
                spinCCW = AnimType.MoveLeft;
                break;
            case 1636:
                spinCCW = AnimType.MoveRight;
                break;
            case 1637:
                spinCCW = AnimType.ScaleBig;
                break;
            case 1638:
                spinCCW = AnimType.ScaleSmall;
                break;
            case 1639:
                spinCCW = AnimType.SpinCW;
                break;
            case 1640:
                spinCCW = AnimType.SpinCCW;
                break;
            default:
                spinCCW = AnimType.None;
                break;
        }
        if (spinCCW != AnimType.None) {
            return spinCCW;
        }
        // 这一组编号按是否为入场方向映射到相反的动画
        AnimType spinCCWSingle;
        // Only 1652 to 1654 change with the flag; 1655 and 1656 give the same spin either way.
        if (z) {
            switch (i) {
                case 1652:
                    spinCCWSingle = AnimType.AlphaAdd;
                    break;
                case 1653:
                    spinCCWSingle = AnimType.ScaleBig;
                    break;
                case 1654:
                    spinCCWSingle = AnimType.MoveTop;
                    break;
                case 1655:
                    spinCCWSingle = AnimType.SpinCWSingle;
                    break;
                case 1656:
                    spinCCWSingle = AnimType.SpinCCWSingle;
                    break;
                default:
                    spinCCWSingle = AnimType.None;
                    break;
            }
        } else {
            switch (i) {
                case 1652:
                    spinCCWSingle = AnimType.AlphaDel;
                    break;
                case 1653:
                    spinCCWSingle = AnimType.ScaleSmall;
                    break;
                case 1654:
                    spinCCWSingle = AnimType.MoveBottom;
                    break;
                case 1655:
                    spinCCWSingle = AnimType.SpinCWSingle;
                    break;
                case 1656:
                    spinCCWSingle = AnimType.SpinCCWSingle;
                    break;
                default:
                    spinCCWSingle = AnimType.None;
                    break;
            }
        }
        if (spinCCWSingle != AnimType.None) {
            return spinCCWSingle;
        }
        if (i == 1442) {
            return AnimType.AlphaAdd;
        }
        if (i == 1443) {
            return AnimType.AlphaDel;
        }
        return AnimType.None;
    }
}
