/*
 * Records a freeze on a timeline entity under code HISTORICAL_STEP_TYPE_TIMELINE_FREEZE (6),
 * keeping a split time difference and one fixed decoded label.
 */
package com.faceunity.arvideo.entity.step;

import com.faceunity.arvideo.entity.time_line.TimeLineEntity;

import app.common.util.text.StringDecoder;
import com.google.gson.annotations.Expose;

public class StepTimeLineFreeze extends StepTimeLineEntity {
    @Expose
    private float diffSplitTime;
    public static final String StepTimeLine_freeze = StringDecoder.decode(new byte[]{}, "");

    public StepTimeLineFreeze(boolean isSed, int timeLineIndex, float diffSplitTime, TimeLineEntity timeLineEntity) {
        super(StepTimeLine.HISTORICAL_STEP_TYPE_TIMELINE_FREEZE, isSed, timeLineIndex, timeLineEntity);
        this.diffSplitTime = diffSplitTime;
    }

    /**
     * The constructor takes diffSplitTime before the entity; the copy shares the entity reference
     * and starts with empty text.
     */
    @Override
    public StepTimeLineFreeze clone() {
        return new StepTimeLineFreeze(isSed(), getTimeLineIndex(), diffSplitTime, getTimeLineEntity());
    }

    public float getDiffSplitTime() {
        return diffSplitTime;
    }

    @Override
    public String getToastText() {
        return StepTimeLine_freeze;
    }

}
