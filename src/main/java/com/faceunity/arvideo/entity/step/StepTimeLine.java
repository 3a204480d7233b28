/*
 * Adds the position that timeline steps share: an index, an isSed flag and a mutable text used as
 * the default label, all exposed to Gson.
 */
package com.faceunity.arvideo.entity.step;

import com.google.gson.annotations.Expose;

public abstract class StepTimeLine extends HistoricalStep {
    @Expose
    public int timeLineIndex;
    @Expose
    public boolean isSed;
    @Expose
    public String text = "";

    public StepTimeLine(int type, boolean isSed, int timeLineIndex) {
        super(type);
        this.isSed = isSed;
        this.timeLineIndex = timeLineIndex;
    }

    public boolean isSed() {
        return isSed;
    }

    public int getTimeLineIndex() {
        return timeLineIndex;
    }

    @Override
    public String getToastText() {
        return text;
    }

    /**
     * Writes the field that getToastText above reads; subclasses that override getToastText may
     * ignore it.
     */
    public void setToastText(String text) {
        this.text = text;
    }
}
