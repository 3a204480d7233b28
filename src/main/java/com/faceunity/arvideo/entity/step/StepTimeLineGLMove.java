/*
 * Records one edit to a layer's MVP transform as differences between an old and a new MVPEntity,
 * so the step can later be undone or redone on a live entity. The MVP-based constructors subtract
 * old from new for angle, scale, translation and X/Y angle, and store mirror and flip as whether
 * each one changed. setInfoToEntity replays those differences onto an entity in either direction.
 * clone, equals and toString carry or compare the same set of fields.
 */
package com.faceunity.arvideo.entity.step;

import android.text.TextUtils;

import com.faceunity.arvideo.entity.MVPEntity;

import com.google.gson.annotations.Expose;
import app.common.util.text.StringDecoder;

/**
 * 移动类型Model
 */
public class StepTimeLineGLMove extends StepTimeLine {

    /**
     * Each constant is decoded once, when the class is initialised; none of them is read in this
     * class.
     */
    public static final String StepMove_Move = StringDecoder.decode(new byte[]{}, "");

    public static final String StepMove_Mirror = StringDecoder.decode(new byte[]{}, "");

    public static final String StepMove_Flip = StringDecoder.decode(new byte[]{}, "");

    public static final String StepMove_Rotate = StringDecoder.decode(new byte[]{}, "");

    public static final String StepMove_Fit = StringDecoder.decode(new byte[]{}, "");

    public static final String StepMove_Fill = StringDecoder.decode(new byte[]{}, "");

    public static final String StepMove_X_Rotate = StringDecoder.decode(new byte[]{}, "");

    public static final String StepMove_Y_Rotate = StringDecoder.decode(new byte[]{}, "");

    /**
     * 角度变换
     */
    @Expose
    public float diffAngle;

    /**
     * 缩放
     */
    @Expose
    public float diffScale;

    /**
     * 移动
     */
    @Expose
    public float diffTranslationX;
    /**
     * Vertical part of the move, paired with diffTranslationX and applied with the same sign in
     * setInfoToEntity.
     */
    @Expose
    public float diffTranslationY;

    /**
     * 是否镜像
     */
    @Expose
    public boolean diffMirror;

    /**
     * 是否翻转
     */
    @Expose
    public boolean diffFlip;

    /**
     * X轴角度
     */
    @Expose
    public float diffXAngle;

    /**
     * Y轴角度
     */
    @Expose
    public float diffYAngle;

    /**
     * toast文字
     */
    @Expose
    public String toastText = StringDecoder.decode(new byte[]{}, "");


    /**
     * GLMove MVP类型
     */
    public int mvpType = 1;

    /**
     * 特殊 整体移动 调用构造方法
     *
     * @param isSed     是否是画中画
     * @param stepIndex 步骤索引
     */
    public StepTimeLineGLMove(boolean isSed, int stepIndex) {
        // Chains to the type-taking constructor with step type 1; every difference field starts at
        // its default of 0 or false.
        this(1, isSed, stepIndex);
    }

    /**
     * Runs the difference constructor first, then replaces the default toastText with the caller's
     * text, which may be null.
     */
    public StepTimeLineGLMove(boolean isSed, int stepIndex, MVPEntity oldMVP, MVPEntity newMVP, String text) {
        this(isSed, stepIndex, oldMVP, newMVP);
        toastText = text;
    }

    /**
     * Both entities must be non-null, or the first getter call throws NullPointerException.
     * Example: old angle 30 and new angle 90 give diffAngle 60; old mirror false and new mirror
     * true give diffMirror true, while true and true give false.
     */
    public StepTimeLineGLMove(boolean isSed, int stepIndex, MVPEntity oldMVP, MVPEntity newMVP) {
        this(isSed, stepIndex);
        diffAngle = newMVP.getAngle() - oldMVP.getAngle();
        diffScale = newMVP.getScale() - oldMVP.getScale();
        diffTranslationX = newMVP.getTranslationX() - oldMVP.getTranslationX();
        diffTranslationY = newMVP.getTranslationY() - oldMVP.getTranslationY();
        diffMirror = newMVP.isMirror() != oldMVP.isMirror();
        diffFlip = newMVP.isFlip() != oldMVP.isFlip();
        diffXAngle = newMVP.getXAngle() - oldMVP.getXAngle();
        diffYAngle = newMVP.getYAngle() - oldMVP.getYAngle();
    }

    /**
     * Lets subclasses choose their own step type; StepTimeLineTrackMvp passes 25.
     */
    public StepTimeLineGLMove(int type, boolean isSed, int stepIndex) {
        super(type, isSed, stepIndex);
    }

    public float getDiffAngle() {
        return diffAngle;
    }

    public void setDiffAngle(float diffAngle) {
        this.diffAngle = diffAngle;
    }

    public float getDiffScale() {
        return diffScale;
    }

    public void setDiffScale(float diffScale) {
        this.diffScale = diffScale;
    }

    public float getDiffTranslationX() {
        return diffTranslationX;
    }

    public void setDiffTranslationX(float diffTranslationX) {
        this.diffTranslationX = diffTranslationX;
    }

    public float getDiffTranslationY() {
        return diffTranslationY;
    }

    public void setDiffTranslationY(float diffTranslationY) {
        this.diffTranslationY = diffTranslationY;
    }

    public float getDiffXAngle() {
        return diffXAngle;
    }

    public void setDiffXAngle(float diffXAngle) {
        this.diffXAngle = diffXAngle;
    }


    public float getDiffYAngle() {
        return diffYAngle;
    }

    public void setDiffYAngle(float diffYAngle) {
        this.diffYAngle = diffYAngle;
    }

    public boolean isDiffMirror() {
        return diffMirror;
    }

    public void setDiffMirror(boolean diffMirror) {
        this.diffMirror = diffMirror;
    }

    public boolean isDiffFlip() {
        return diffFlip;
    }

    public void setDiffFlip(boolean diffFlip) {
        this.diffFlip = diffFlip;
    }

    @Override
    public String getToastText() {
        return toastText;
    }

    @Override
    public void setToastText(String toastText) {
        this.toastText = toastText;
    }

    /**
     * Changes the given entity in place. When scrollForward is true the differences are subtracted
     * (forward = -1), and when it is false they are added. Example: entity angle 90 with diffAngle
     * 60 becomes 30 when scrollForward is true and 150 when it is false. Mirror and flip are XORed
     * with the stored flags, so a recorded change toggles the entity either way, because toggling
     * twice restores the value.
     */
    public void setInfoToEntity(boolean scrollForward, MVPEntity entity) {
        int forward = scrollForward ? -1 : 1;
        entity.setAngle(entity.getAngle() + forward * getDiffAngle());
        entity.setScale(entity.getScale() + forward * getDiffScale());
        entity.setTranslationX(entity.getTranslationX() + forward * getDiffTranslationX());
        entity.setTranslationY(entity.getTranslationY() + forward * getDiffTranslationY());
        entity.setMirror(isDiffMirror() != entity.isMirror());
        entity.setFlip(isDiffFlip() != entity.isFlip());
        entity.setXAngle(entity.getXAngle() + forward * getDiffXAngle());
        entity.setYAngle(entity.getYAngle() + forward * getDiffYAngle());
    }

    @Override
    public StepTimeLineGLMove clone() {
        // Built through the two-argument constructor, so the copy gets that constructor's step
        // type, and mvpType keeps its field default instead of being copied.
        StepTimeLineGLMove timeGLMove = new StepTimeLineGLMove(isSed, timeLineIndex);
        timeGLMove.diffAngle = diffAngle;
        timeGLMove.diffScale = diffScale;
        timeGLMove.diffTranslationX = diffTranslationX;
        timeGLMove.diffTranslationY = diffTranslationY;
        timeGLMove.diffMirror = diffMirror;
        timeGLMove.diffFlip = diffFlip;
        timeGLMove.toastText = toastText;
        timeGLMove.diffXAngle = diffXAngle;
        timeGLMove.diffYAngle = diffYAngle;
        return timeGLMove;
    }

    @Override
    public boolean equals(Object obj) {
        // Floats are compared with ==, so values must match exactly; a NaN difference never equals
        // anything, including itself. mvpType is not part of the comparison.
        if (obj instanceof StepTimeLineGLMove) {
            StepTimeLineGLMove glMove = (StepTimeLineGLMove) obj;
            return this.isSed == glMove.isSed
                    && this.timeLineIndex == glMove.timeLineIndex
                    && this.diffAngle == glMove.diffAngle
                    && this.diffScale == glMove.diffScale
                    && this.diffTranslationX == glMove.diffTranslationX
                    && this.diffTranslationY == glMove.diffTranslationY
                    && this.diffMirror == glMove.diffMirror
                    && this.diffFlip == glMove.diffFlip
                    && this.diffXAngle == glMove.diffXAngle
                    && this.diffYAngle == glMove.diffYAngle
                    && TextUtils.equals(this.toastText, glMove.toastText);
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Appends decoded labels and field values alternately, in field order, ending with
        // toastText and mvpType.
        sb.append("")
                .append(StringDecoder.decode(new byte[]{}, ""))
                .append(this.diffAngle)
                .append(StringDecoder.decode(new byte[]{}, ""))
                .append(this.diffScale)
                .append(StringDecoder.decode(new byte[]{}, ""))
                .append(this.diffTranslationX)
                .append(StringDecoder.decode(new byte[]{}, ""))
                .append(this.diffTranslationY)
                .append(StringDecoder.decode(new byte[]{}, ""))
                .append(this.diffMirror)
                .append(StringDecoder.decode(new byte[]{}, ""))
                .append(this.diffFlip)
                .append(StringDecoder.decode(new byte[]{}, ""))
                .append(this.diffXAngle)
                .append(StringDecoder.decode(new byte[]{}, ""))
                .append(this.diffYAngle)
                .append(StringDecoder.decode(new byte[]{}, ""))
                .append(this.toastText)
                .append("")
                .append(StringDecoder.decode(new byte[]{}, ""))
                .append(this.mvpType)
                .append("");

        return sb.toString();
    }
}
