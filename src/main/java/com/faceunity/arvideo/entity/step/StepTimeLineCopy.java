/*
 * Records copying a timeline entity under code HISTORICAL_STEP_TYPE_TIMELINE_COPY (4), with one
 * fixed decoded label.
 */
package com.faceunity.arvideo.entity.step;

import com.faceunity.arvideo.entity.time_line.TimeLineEntity;

import app.common.util.text.StringDecoder;

public class StepTimeLineCopy extends StepTimeLineEntity {
    public static final String StepTimeLine_copy = StringDecoder.decode(new byte[]{}, "");

    public StepTimeLineCopy(boolean isSed, int timeLineIndex, TimeLineEntity timeLineEntity) {
        super(StepTimeLine.HISTORICAL_STEP_TYPE_TIMELINE_COPY, isSed, timeLineIndex, timeLineEntity);
    }

    /**
     * The clone shares the TimeLineEntity reference with this step and starts with empty text.
     */
    @Override
    public StepTimeLineCopy clone() {
        return new StepTimeLineCopy(isSed(), getTimeLineIndex(), getTimeLineEntity());
    }

    @Override
    public String getToastText() {
        return StepTimeLine_copy;
    }

}
