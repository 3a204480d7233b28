/*
 * Records a change in a layer's position in the stacking order. The only data it stores is the
 * target index, destIndex. The toast label depends on isSed, and clone rebuilds the step from
 * isSed, timeLineIndex and destIndex.
 */
package com.faceunity.arvideo.entity.step;

import com.google.gson.annotations.Expose;
import app.common.util.text.StringDecoder;

/**
 * 包含画中画层级变换，背景变换
 */
public class StepTimeLineMoveIndex extends StepTimeLine {
    public static final String StepTimeLine_arrange = StringDecoder.decode(new byte[]{}, "");

    /*+++画中画层级变换+++*/
    public static final String StepTimeLine_move_index = StringDecoder.decode(new byte[]{}, "");

    @Expose
    public int destIndex;

    /**
     * 特殊 背景画中画与主画面之间互相移动 调用构造方法
     *
     * @param isSed     SED动画是否作用于某一个SED上或者背景
     * @param stepIndex 步骤索引
     */
    public StepTimeLineMoveIndex(boolean isSed, int stepIndex, int destIndex) {
        // Fixes the step type at 8; subclasses pick another type through the four-argument
        // constructor.
        super(8, isSed, stepIndex);
        this.destIndex = destIndex;
    }

    public StepTimeLineMoveIndex (int type, boolean isSed, int stepIndex, int destIndex) {
        super(type, isSed, stepIndex);
        this.destIndex = destIndex;
    }

    public int getDestIndex() {
        return destIndex;
    }

    @Override
    public String getToastText() {
        // isSed true returns StepTimeLine_arrange; false returns StepTimeLine_move_index.
        return isSed ? StepTimeLine_arrange : StepTimeLine_move_index;
    }

    @Override
    public StepTimeLineMoveIndex clone() {
        // Always uses the type-8 constructor, whatever type this instance was built with.
        return new StepTimeLineMoveIndex(isSed, timeLineIndex, destIndex);
    }
}
