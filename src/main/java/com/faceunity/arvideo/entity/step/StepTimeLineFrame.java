/*
 * Step under code Historical_Frame (12) that records a frame action at frameTime on a timeline
 * entity. frameType tells add, delete and change apart, and an optional nested step can be
 * attached.
 */
package com.faceunity.arvideo.entity.step;

import com.faceunity.arvideo.entity.time_line.TimeLineEntity;

import app.common.util.text.StringDecoder;
import com.google.gson.annotations.Expose;

public class StepTimeLineFrame extends StepTimeLineEntity {
    /**
     * Codes for frameType; they are not final, so getToastText compares against whatever values
     * they hold when it runs.
     */
    public static int AddType = 1;
    public static int DelType = 2;
    public static int ChangeType = 3;

    @Expose
    private float frameTime;
    @Expose
    private int frameType;
    /**
     * Null unless set by the six-argument constructor or setStep; clone passes the same reference
     * on, so the original and the copy share one nested step.
     */
    @Expose
    private HistoricalStep step = null;

    public StepTimeLineFrame(boolean isSed, int timeLineIndex, TimeLineEntity timeLineEntity, float frameTime, int frameType) {
        super(Historical_Frame, isSed, timeLineIndex, timeLineEntity);
        this.frameTime = frameTime;
        this.frameType = frameType;
    }

    public StepTimeLineFrame(boolean isSed, int timeLineIndex, TimeLineEntity timeLineEntity, float frameTime, int frameType, HistoricalStep step) {
        super(Historical_Frame, isSed, timeLineIndex, timeLineEntity);
        this.frameTime = frameTime;
        this.frameType = frameType;
        this.step = step;
    }


    @Override
    public StepTimeLineFrame clone() {
        return new StepTimeLineFrame(isSed(), getTimeLineIndex(), getTimeLineEntity(), frameTime, frameType, step);
    }

    public void setStep(HistoricalStep step) {
        this.step = step;
    }

    public float getFrameTime() {
        return frameTime;
    }

    public int getFrameType() {
        return frameType;
    }

    public HistoricalStep getStep() {
        return step;
    }

    /**
     * frameType 1, 2 or 3 maps to a decoded label; any other value, such as 0, falls through to
     * the inherited text, which is empty unless setToastText was called.
     */
    @Override
    public String getToastText() {
        if (frameType == AddType) {
            return StringDecoder.decode(new byte[]{}, "");
        } else if (frameType == DelType) {
            return StringDecoder.decode(new byte[]{}, "");
        } else if (frameType == ChangeType) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        return super.getToastText();
    }

    /**
     * Appends the nested step's own toString, or "null" when none is set.
     */
    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + frameTime
                + StringDecoder.decode(new byte[]{}, "") + frameType
                + StringDecoder.decode(new byte[]{}, "") + step + "";
    }
}
