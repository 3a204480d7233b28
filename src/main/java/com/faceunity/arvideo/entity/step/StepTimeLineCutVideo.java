/*
 * Cut step under code HISTORICAL_STEP_TYPE_TIMELINE_CUT_VIDEO (10) that adds a diffStartVideoTime
 * value beside the inherited cut values.
 */
package com.faceunity.arvideo.entity.step;

import com.google.gson.annotations.Expose;

public class StepTimeLineCutVideo extends StepTimeLineCut {
    @Expose
    private float diffStartVideoTime;

    public StepTimeLineCutVideo(boolean isSed, int timeLineIndex, float diffStartTime, float diffDuration, float diffStartVideoTime, float transitionsTime) {
        super(HISTORICAL_STEP_TYPE_TIMELINE_CUT_VIDEO, isSed, timeLineIndex, diffStartTime, diffDuration, transitionsTime);
        this.diffStartVideoTime = diffStartVideoTime;
    }

    /**
     * Overrides the parent clone so the copy keeps code 10 and the extra value; the constructor
     * takes diffStartVideoTime before transitionsTime.
     */
    @Override
    public StepTimeLineCutVideo clone() {
        return new StepTimeLineCutVideo(isSed(), getTimeLineIndex(), diffStartTime,
                diffDuration, diffStartVideoTime, transitionsTime);
    }

    public float getDiffStartVideoTime() {
        return diffStartVideoTime;
    }

}
