/*
 * Adds a Gson-exposed TimeLineEntity to the timeline step and is the common parent of the add,
 * copy, delete, freeze, frame and basic entity steps.
 */
package com.faceunity.arvideo.entity.step;

import com.faceunity.arvideo.entity.time_line.TimeLineEntity;

import app.common.util.text.StringDecoder;
import com.google.gson.annotations.Expose;

public abstract class StepTimeLineEntity extends StepTimeLine {
    @Expose
    public TimeLineEntity timeLineEntity;

    public StepTimeLineEntity(int type, boolean isSed, int timeLineIndex, TimeLineEntity timeLineEntity) {
        super(type, isSed, timeLineIndex);
        this.timeLineEntity = timeLineEntity;
    }

    public TimeLineEntity getTimeLineEntity() {
        return timeLineEntity;
    }

    /**
     * Used by subclasses without their own toString, such as copy, delete and freeze; the entity
     * is printed through its toString, and string concatenation turns a null entity into "null".
     */
    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + type
                + StringDecoder.decode(new byte[]{}, "") + isSed
                + StringDecoder.decode(new byte[]{}, "") + timeLineIndex
                + StringDecoder.decode(new byte[]{}, "") + text + ""
                + StringDecoder.decode(new byte[]{}, "") + timeLineEntity + "";
    }
}
