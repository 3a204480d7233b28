/*
 * Records a swap between two ResEntity values, the previous one and the current one. The step is
 * built with type 23. Its toast text is a fixed label whatever isSed is. The constructor and clone
 * store the given references as they are, so a clone shares both ResEntity objects with the
 * original, and a change to either object is seen through both steps.
 */
package com.faceunity.arvideo.entity.step;

import com.faceunity.arvideo.entity.core.ResEntity;

import com.google.gson.annotations.Expose;
import app.common.util.text.StringDecoder;

public class StepTimeLineRevers extends StepTimeLine {

    public static final String StepTimeLine_Revers = StringDecoder.decode(new byte[]{}, "");

    @Expose
    private ResEntity lastResEntity;

    @Expose
    private ResEntity nowResEntity;


    /**
     * @param isSed          SED动画是否作用于某一个SED上或者背景
     * @param stepIndex      步骤索引
     * @param lastResEntity lastResEntity
     * @param nowResEntity nowResEntity
     */
    public StepTimeLineRevers(boolean isSed, int stepIndex, ResEntity lastResEntity, ResEntity nowResEntity) {
        // Step type 23; either ResEntity may be null, since they are only stored.
        super(23, isSed, stepIndex);
        this.lastResEntity = lastResEntity;
        this.nowResEntity = nowResEntity;
    }

    public ResEntity getLastResEntity() {
        return lastResEntity;
    }

    public void setLastResEntity(ResEntity lastResEntity) {
        this.lastResEntity = lastResEntity;
    }

    public ResEntity getNowResEntity() {
        return nowResEntity;
    }

    public void setNowResEntity(ResEntity nowResEntity) {
        this.nowResEntity = nowResEntity;
    }

    @Override
    public String getToastText() {
        return StepTimeLine_Revers;
    }

    @Override
    public StepTimeLineRevers clone() {
        // A shallow copy: the same lastResEntity and nowResEntity references are passed to the new
        // step.
        return new StepTimeLineRevers(isSed, timeLineIndex, lastResEntity, nowResEntity);
    }
}
