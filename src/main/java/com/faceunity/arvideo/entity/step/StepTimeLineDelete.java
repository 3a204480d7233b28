/*
 * Records deleting a timeline entity under code HISTORICAL_STEP_TYPE_TIMELINE_DELETE (3), with one
 * fixed decoded label.
 */
package com.faceunity.arvideo.entity.step;

import com.faceunity.arvideo.entity.time_line.TimeLineEntity;

import app.common.util.text.StringDecoder;

public class StepTimeLineDelete extends StepTimeLineEntity {
    public static final String StepTimeLine_delete = StringDecoder.decode(new byte[]{}, "");

    public StepTimeLineDelete(boolean isSed, int timeLineIndex, TimeLineEntity timeLineEntity) {
        super(StepTimeLine.HISTORICAL_STEP_TYPE_TIMELINE_DELETE, isSed, timeLineIndex, timeLineEntity);
    }

    /**
     * The clone shares the TimeLineEntity reference and starts with empty text.
     */
    @Override
    public StepTimeLineDelete clone() {
        return new StepTimeLineDelete(isSed(), getTimeLineIndex(), getTimeLineEntity());
    }

    @Override
    public String getToastText() {
        return StepTimeLine_delete;
    }

}
