/*
 * Records a split of a clip on the timeline, keeping a single float time value given at
 * construction. It uses step type 5. The toast label is fixed, and clone rebuilds the step from
 * isSed, timeLineIndex and the stored time.
 */
package com.faceunity.arvideo.entity.step;

import com.google.gson.annotations.Expose;
import app.common.util.text.StringDecoder;

/**
 * 时间轴-SED分割model
 */
public class StepTimeLineSplit extends StepTimeLine {


    public static final String StepTimeLine_split = StringDecoder.decode(new byte[]{}, "");

    /**
     * 差值开始时间
     */
    @Expose
    private float diffSplitTime;

    /**
     * 时间轴-SED分割对象初始化
     *
     * @param isSed     是否为画中画
     * @param stepIndex 步骤帧
     */
    public StepTimeLineSplit(boolean isSed, int stepIndex, float diffSplitStartTime) {
        // Step type 5; diffSplitStartTime is stored as-is with no range check.
        super(5, isSed, stepIndex);
        this.diffSplitTime = diffSplitStartTime;
    }

    public float getDiffSplitTime() {
        return diffSplitTime;
    }

    @Override
    public String getToastText() {
        return StepTimeLine_split;
    }

    @Override
    public StepTimeLineSplit clone() {
        // The split time is a primitive, so the copy shares no state with this step.
        return new StepTimeLineSplit(isSed, timeLineIndex, diffSplitTime);
    }

}
