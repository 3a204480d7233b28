package com.faceunity.arvideo.entity.step;

import base.model.annotation.property.AnimProperty;

public abstract class StepTimeLine extends HistoricalStep {
    @AnimProperty
    public int timeLineIndex;
    @AnimProperty
    public boolean isSed;
    @AnimProperty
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

    public void setToastText(String text) {
        this.text = text;
    }
}
