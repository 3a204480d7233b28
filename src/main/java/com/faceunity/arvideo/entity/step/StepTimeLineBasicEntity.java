/*
 * Step under the Historical_Basic_TimeLine code (11) that stores a timeline entity together with a
 * label supplied by the caller.
 */
package com.faceunity.arvideo.entity.step;

import com.faceunity.arvideo.entity.time_line.TimeLineEntity;

import app.common.util.text.StringDecoder;
import com.google.gson.annotations.Expose;

public class StepTimeLineBasicEntity extends StepTimeLineEntity {
    /**
     * Separate from the inherited text field; getToastText reads only this one, and only the
     * constructor sets it, so setToastText leaves the returned label unchanged.
     */
    @Expose
    private String toastText = "";

    public StepTimeLineBasicEntity(boolean isSed, int timeLineIndex, TimeLineEntity timeLineEntity, String toastText) {
        super(HistoricalStep.Historical_Basic_TimeLine, isSed, timeLineIndex, timeLineEntity);
        this.toastText = toastText;
    }

    /**
     * Passes the same entity reference and label into a new instance.
     */
    @Override
    public StepTimeLineBasicEntity clone() {

        return new StepTimeLineBasicEntity(isSed(), getTimeLineIndex(),
                getTimeLineEntity(), toastText);
    }

    @Override
    public String getToastText() {
        return toastText;
    }

    /**
     * Prints the entity through its own toString.
     */
    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + toastText + ""
                + StringDecoder.decode(new byte[]{}, "") + timeLineEntity
                + StringDecoder.decode(new byte[]{}, "") + isSed
                + StringDecoder.decode(new byte[]{}, "") + timeLineIndex
                + StringDecoder.decode(new byte[]{}, "") + type + "";
    }
}
