/*
 * Extends the layer-index step to record a move between the main track and a picture-in-picture
 * layer. It adds the clip's start time on the timeline. It uses step type 7 and its own
 * isSed-dependent toast text. clone copies isSed, index, destination and start time.
 */
package com.faceunity.arvideo.entity.step;

import com.google.gson.annotations.Expose;
import app.common.util.text.StringDecoder;

/**
 * description:不同主、画面之间的移动
 */
public class StepTimeLineMoveLayer extends StepTimeLineMoveIndex {

    public static final String StepTimeLine_move_to_main = StringDecoder.decode(new byte[]{}, "");

    public static final String StepTimeLine_move_to_sed = StringDecoder.decode(new byte[]{}, "");

    /**
     * 当前sed素材在时间轴上的开始时间
     */
    @Expose
    private float sedStartTime;


    /**
     * 特殊 背景画中画与主画面之间互相移动 调用构造方法
     *
     * @param isSed      SED动画是否作用于某一个SED上或者背景
     * @param stepIndex  步骤索引
     * @param destIndex  目标层级索引
     * @param startTime sed素材在时间轴上的起始时机位置
     */
    public StepTimeLineMoveLayer(boolean isSed, int stepIndex, int destIndex, float startTime) {
        // Step type 7 replaces the 8 that the parent's three-argument constructor would set.
        super(7, isSed, stepIndex, destIndex);
        this.sedStartTime = startTime;
    }

    public float getSedStartTime () {
        return sedStartTime;
    }

    @Override
    public StepTimeLineMoveLayer clone() {
        // Reads destIndex through the getter; the copy is rebuilt with the same four values.
        return new StepTimeLineMoveLayer(isSed, timeLineIndex, getDestIndex(), sedStartTime);
    }

    @Override
    public String getToastText() {
        // isSed true yields the move-to-main label, false the move-to-sed label, the reverse
        // pairing of the parent's mapping.
        return isSed ? StepTimeLine_move_to_main:StepTimeLine_move_to_sed;
    }

}
