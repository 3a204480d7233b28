/*
 * A GLMove step created with type 25 that records angle, scale, translation, mirror and flip
 * differences.
 */
package com.faceunity.arvideo.entity.step;

import com.faceunity.arvideo.entity.MVPEntity;

public class StepTimeLineTrackMvp extends StepTimeLineGLMove {


    /**
     * 特殊 整体移动 调用构造方法
     *
     * @param isSed     是否是画中画
     * @param stepIndex 步骤索引
     */
    public StepTimeLineTrackMvp(boolean isSed, int stepIndex, MVPEntity oldMVP, MVPEntity newMVP) {
        // diffXAngle and diffYAngle stay 0, so setInfoToEntity leaves an entity's X and Y angles
        // unchanged. Both entities must be non-null.
        super(25, isSed, stepIndex);
        diffAngle = newMVP.getAngle() - oldMVP.getAngle();
        diffScale = newMVP.getScale() - oldMVP.getScale();
        diffTranslationX = newMVP.getTranslationX() - oldMVP.getTranslationX();
        diffTranslationY = newMVP.getTranslationY() - oldMVP.getTranslationY();
        diffMirror = newMVP.isMirror() != oldMVP.isMirror();
        diffFlip = newMVP.isFlip() != oldMVP.isFlip();
    }
}
