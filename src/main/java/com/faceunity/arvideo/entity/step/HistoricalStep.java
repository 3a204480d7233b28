/*
 * Base type for recorded steps: each instance carries one fixed int type code, and the class holds
 * the shared code constants. Subclasses pass a code to the constructor, override clone to return a
 * new instance of their own kind, and override getToastText to return a label; the base versions
 * return null and an empty string.
 */
package com.faceunity.arvideo.entity.step;

import com.google.gson.annotations.Expose;

public abstract class HistoricalStep {
    @Expose
    public final int type;

    /**
     * 时间轴的单项 属性信息
     * 不包含，轨道 ,贴图等 ,只做时间线的记录
     */
    public static final int Historical_Basic_TimeLine = 11;

    public static final int Historical_Frame = 12;


    /**
     * 蒙版的相关
     */
    public static final int Historical_Mask = 13;


    /**
     * 调节，滤镜相关属性
     */
    public static final int Historical_Filter_Or_Blend = 14;

    /**
     * 特效着色器参数
     */
    public static final int Historical_Shader_Parameter_Array = 15;


    /**
     * 动画属性
     */
    public static final int Historical_Anim = 16;


    /**
     * 调节色调相关
     */
    public static final int Historical_Tone = 17;

    /**
     * 字幕的相关
     */
    public static final int Historical_Text = 18;


    /**
     * 画布特效 以及时间轴的属性
     */
    public static final int Historical_Canvas = 19;

    /**
     * 媒体相关
     */
    public static final int Historical_Media = 20;

    /**
     * 马赛克
     */
    public static final int Historical_Mosaic = 21;


    /**
     * 转场相关属性
     */
    public static final int Historical_Transition = 22;

    /**
     * 时间轴倒放
     */
    public static final int Historical_Timeline_Revers = 23;

    /**
     * 轨道
     */
    public static final int Historical_Track = 24;

    /**
     * 轨道，MVP 属性
     */
    public static final int Historical_Track_Mvp = 25;

    /**
     * 绿幕相关
     */
    public static final int Historical_Chroma = 26;

    //贴图
    public static final int Historical_Sticker = 27;



    /**
     * A second range of codes, 0 to 10, used by timeline operation subclasses such as the add,
     * delete and cut steps; it does not overlap the 11 to 27 range above, so both kinds share the
     * one type field.
     */
    public static final int HISTORICAL_STEP_TYPE_NONE = 0;
    public static final int HISTORICAL_STEP_TYPE_TIMELINE_GL_MOVE = 1;
    public static final int HISTORICAL_STEP_TYPE_TIMELINE_ADD = 2;
    public static final int HISTORICAL_STEP_TYPE_TIMELINE_DELETE = 3;
    public static final int HISTORICAL_STEP_TYPE_TIMELINE_COPY = 4;
    public static final int HISTORICAL_STEP_TYPE_TIMELINE_SPLIT = 5;
    public static final int HISTORICAL_STEP_TYPE_TIMELINE_FREEZE = 6;
    public static final int HISTORICAL_STEP_TYPE_TIMELINE_MOVE_LAYER = 7;
    public static final int HISTORICAL_STEP_TYPE_TIMELINE_MOVE_INDEX = 8;
    public static final int HISTORICAL_STEP_TYPE_TIMELINE_CUT = 9;
    public static final int HISTORICAL_STEP_TYPE_TIMELINE_CUT_VIDEO = 10;


    public HistoricalStep(int type) {
        this.type = type;
    }

    @Override
    public HistoricalStep clone() {
        return null;
    }

    public int getType() {
        return type;
    }

    /**
     * Default label is empty; StepTimeLine replaces it with its text field.
     */
    public String getToastText() {
        return "";
    }
}
