/*
 * Records adding a timeline entity under code HISTORICAL_STEP_TYPE_TIMELINE_ADD (2).
 */
package com.faceunity.arvideo.entity.step;

import com.faceunity.arvideo.entity.time_line.TimeLineEntity;

import app.common.util.text.StringDecoder;

public class StepTimeLineAdd extends StepTimeLineEntity {
    /**
     * Two decoded labels; getToastText picks between them by isSed.
     */
    public static final String StepTimeLine_Main = StringDecoder.decode(new byte[]{}, "");
    public static final String StepTimeLine_Sed = StringDecoder.decode(new byte[]{}, "");

    public StepTimeLineAdd(boolean isSed, int timeLineIndex, TimeLineEntity timeLineEntity) {
        super(StepTimeLine.HISTORICAL_STEP_TYPE_TIMELINE_ADD, isSed, timeLineIndex, timeLineEntity);
    }

    /**
     * The copy gets the same index, flag and TimeLineEntity reference, because the getter returns
     * the stored field unchanged, so edits to that entity show through both steps; its text resets
     * to the empty default.
     */
    @Override
    public StepTimeLineAdd clone() {
        return new StepTimeLineAdd(isSed(), getTimeLineIndex(), getTimeLineEntity());
    }

    @Override
    public String getToastText() {
        return isSed() ? StepTimeLine_Sed : StepTimeLine_Main;
    }

    /**
     * Joins decoded prefixes with isSed, index, text and type; unlike the parent's version, the
     * entity is left out.
     */
    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + isSed()
                + StringDecoder.decode(new byte[]{}, "") + timeLineIndex
                + StringDecoder.decode(new byte[]{}, "") + text + ""
                + StringDecoder.decode(new byte[]{}, "") + type + "";
    }
}
