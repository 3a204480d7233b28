/*
 * Records a change to a timeline item as start-time and duration differences plus a transition
 * time, with no entity attached.
 */
package com.faceunity.arvideo.entity.step;

import app.common.util.text.StringDecoder;
import com.google.gson.annotations.Expose;

public class StepTimeLineCut extends StepTimeLine {
    @Expose
    public float diffStartTime;
    @Expose
    public float diffDuration;
    @Expose
    public float transitionsTime;
    public static final String StepTimeLine_Cut = StringDecoder.decode(new byte[]{}, "");
    public static final String StepTimeLine_move_sed = StringDecoder.decode(new byte[]{}, "");

    /**
     * Lets subclasses supply their own type code; the other constructor fixes it to
     * HISTORICAL_STEP_TYPE_TIMELINE_CUT (9).
     */
    public StepTimeLineCut(int type, boolean isSed, int timeLineIndex, float diffStartTime, float diffDuration, float transitionsTime) {
        super(type, isSed, timeLineIndex);
        this.diffStartTime = diffStartTime;
        this.diffDuration = diffDuration;
        this.transitionsTime = transitionsTime;
    }

    public StepTimeLineCut(boolean isSed, int timeLineIndex, float diffStartTime, float diffDuration, float transitionsTime) {
        super(HISTORICAL_STEP_TYPE_TIMELINE_CUT, isSed, timeLineIndex);
        this.diffStartTime = diffStartTime;
        this.diffDuration = diffDuration;
        this.transitionsTime = transitionsTime;
    }

    /**
     * Builds through the five-argument constructor, so the copy carries code 9 whatever code this
     * instance holds; a subclass passing its own code overrides this, as StepTimeLineCutVideo
     * does.
     */
    @Override
    public StepTimeLineCut clone() {
        return new StepTimeLineCut(isSed(), getTimeLineIndex(),
                diffStartTime, diffDuration, transitionsTime);
    }

    public float getDiffDuration() {
        return diffDuration;
    }

    public float getDiffStartTime() {
        return diffStartTime;
    }

    /**
     * A zero duration difference selects the StepTimeLine_move_sed label and any other the cut
     * label: 0f or -0f gives the first, 1.5f the second. The comparison is exact, so 0.0001f
     * counts as a cut.
     */
    @Override
    public String getToastText() {
        return diffDuration == 0 ? StepTimeLine_move_sed : StepTimeLine_Cut;
    }

    public float getTransitionsTime() {
        return transitionsTime;
    }
}
