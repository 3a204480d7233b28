/*
 * Holds one editing project's state: its identity and dates, the main and sedTimeLineList clip
 * lists, the canvas size and colour, a background-blur flag, the audio indexes and an undo/redo
 * history. Canvas size comes either from a fixed preset table or, for id 200 and unknown ids, from
 * the first clip on the main list. Both of those paths broadcast the new size through
 * ExportDispatcher. History is a list plus a cursor, stepIndex: adding a step drops everything
 * after the cursor, and the undo and redo methods move the cursor one place and return the step to
 * apply. clone copies the whole project, while cloneJustStep and equalsJustStep handle only size
 * id, colour id and blur.
 */
package com.faceunity.arvideo.entity;

import android.util.Pair;

import android.graphics.Color;

import com.faceunity.arvideo.FUARVideoApp;
import com.faceunity.arvideo.entity.res.PictureEntity;
import com.faceunity.arvideo.entity.res.VideoEntity;
import com.faceunity.arvideo.entity.step.HistoricalStep;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;

import java.util.ArrayList;
import java.util.List;

import app.core.engine.project.model.CanvasSizeUpdate;
import app.core.engine.project.model.ExportDispatcher;
import app.filter.resource.FilterResourcesKt;
import androidx.core.content.ContextCompat;
import app.common.util.text.StringDecoder;

/**
 * A plain mutable holder with no synchronisation, so callers must keep reads and writes on one
 * thread or guard them themselves.
 */
public class ProjectEntity {
    /**
     * 项目id
     */
    private Long                      id;
    /**
     * 项目名称
     */
    private String                    name;
    /**
     * 封面地址
     */
    private String                    iconPath;
    /**
     * 创建时间
     */
    private long                      createDate;
    /**
     * 更新修改时间
     */
    private long                      changeDate;
    /**
     * 音频轨道索引
     */
    private AudioIndexEntity          mAudioIndexEntity;
    /**
     * 主轨道的配置列表
     */
    private List<TimeLineEntity>      mainTimeLineList;
    /**
     * 画中画轨道的配置列表
     */
    private List<TimeLineEntity>      sedTimeLineList;
    /**
     * 画布尺寸id
     */
    private int                       canvasSizeId;
    /**
     * 画布宽度
     */
    private int                       canvasWidth;
    /**
     * 画布高度
     */
    private int                       canvasHeight;
    /**
     * 画布颜色id
     */
    private int                       canvasColorId;

    /**
     * 画布R通道
     */
    private float                     mR;
    /**
     * 画布G通道
     */
    private float                     mG;
    /**
     * 画布B通道
     */
    private float                     mB;
    /**
     * 画布A通道
     */
    private float                     mA;

    /**
     * 是否为模糊背景
     */
    private boolean                   isNeedBackgroundBlur;

    /**
     * 历史记录索引
     */
    private int                       stepIndex;
    /**
     * 历史记录队列
     */
    private List<HistoricalStep>      historicalStepList;

    /**
     * 工程时长
     */
    private long                      duration;

    {
        //默认画布尺寸
        canvasSizeId = 202;
        // These defaults match preset 202 in setCanvasSize, so a new project starts at 1280x720.
        // No CanvasSizeUpdate is sent for them until a size is set.
        canvasWidth = 1280;
        canvasHeight = 720;
        // The RGBA fields below are set directly and are not derived from this colour id. Only
        // setCanvasColor resolves an id into channel values.
        canvasColorId = 1005;
        mR = 0.0f;
        mG = 0.0f;
        mB = 0.0f;
        // Opaque black until setCanvasColor runs. A() still reports 0 whenever blur is on.
        mA = 1.0f;

        isNeedBackgroundBlur = false;

        // -1 means no current step, which fits the empty history list. addHistoricalStep then
        // moves the cursor to 0 when the first step is added.
        stepIndex = -1;
        historicalStepList = new ArrayList<>();
        mainTimeLineList = new ArrayList<>();
        sedTimeLineList = new ArrayList<>();

        // -1 stays here until setDuration is called. Nothing in this class computes the duration
        // from the timelines.
        duration = -1;

        // changeDate starts equal to createDate, so a new project reads as never modified.
        createDate = System.currentTimeMillis();
        changeDate = createDate;

        // Each project gets its own audio index holder, but clone later replaces the copy's holder
        // with this one by reference.
        mAudioIndexEntity = new AudioIndexEntity();
    }

    /**
     * 设置画布尺寸
     *
     * @param canvasSizeId 画布尺寸id
     */
    public void setCanvasSize(int canvasSizeId) {
        // The id is stored before the lookup. For 200, unknown ids, or an empty main list, the id
        // therefore changes even when width and height stay the same.
        this.canvasSizeId = canvasSizeId;
        Pair<Integer, Integer> canvasSize;
        switch (canvasSizeId) {
            case 200:
                // (-1, -1) is a sentinel for "take the size from media", not a real dimension. It
                // sends control to the branch below.
                canvasSize = new Pair<Integer, Integer>(-1, -1);
                break;
            case 201:
                canvasSize = new Pair<Integer, Integer>(720, 720);
                break;
            case 202:
                canvasSize = new Pair<Integer, Integer>(1280, 720);
                break;
            case 203:
                canvasSize = new Pair<Integer, Integer>(720, 1280);
                break;
            case 204:
                canvasSize = new Pair<Integer, Integer>(960, 720);
                break;
            case 205:
                canvasSize = new Pair<Integer, Integer>(720, 960);
                break;
            case 206:
                canvasSize = new Pair<Integer, Integer>(1440, 720);
                break;
            case 207:
                canvasSize = new Pair<Integer, Integer>(720, 1440);
                break;
            case 208:
                canvasSize = new Pair<Integer, Integer>(1920, 817);
                break;
            case 209:
                canvasSize = new Pair<Integer, Integer>(720, 840);
                break;
            default:
                // Any unknown id is handled like 200. For example, 999 sizes the canvas from the
                // first main clip, if there is one.
                canvasSize = new Pair<Integer, Integer>(-1, -1);
                break;
        }
        // With an empty main list, this branch changes nothing and sends no update.
        // setCanvasSizeByTimeLineEntity also resets canvasSizeId to 200, so an unknown id such as
        // 999 is replaced by 200.
        if (canvasSize.first == -1 || canvasSize.second == -1) {
            //尺寸未定时按主轨道首个素材的尺寸设置
            if (mainTimeLineList.size() > 0) {
                setCanvasSizeByTimeLineEntity(mainTimeLineList.get(0));
            }
        } else {
            // Preset example: id 203 sets width 720 and height 1280, then broadcasts that pair.
            this.canvasWidth = canvasSize.first;
            this.canvasHeight = canvasSize.second;
            notifyCanvasUpdate();
        }
    }

    private void notifyCanvasUpdate() {
        // Sends the current fields, so it must run after width and height are assigned. The
        // two-argument-plus-id setCanvasSize and the single-field setters never call it.
        ExportDispatcher.INSTANCE.dispatch(new CanvasSizeUpdate(canvasWidth, canvasHeight));
    }

    public float A() {
        // While blur is on, the reported alpha is 0 whatever mA holds. mA itself is kept, so
        // turning blur off brings the stored alpha back.
        return isNeedBackgroundBlur?0:mA;
    }

    public float B() {
        return mB;
    }

    public float G() {
        return mG;
    }

    public float R() {
        return mR;
    }

    /**
     * 新增一个历史记录，并将当前 history 下标指向列表末尾。
     *
     * @param historicalStep 新增的历史记录
     */
    public void addHistoricalStep(HistoricalStep historicalStep) {
        //为空或与当前记录相同时不添加
        if (stepIndex >= 0 && historicalStepList.size() > stepIndex) {
            HistoricalStep historicalStep1 = historicalStepList.get(stepIndex);
            // Comparing only against the entry under the cursor means repeating the same action
            // twice in a row records a single step. Equal steps that are not adjacent are still
            // both recorded.
            if (historicalStep == null || historicalStep.equals(historicalStep1)) {
                return;
            }
        }
        // Removing from the end backwards drops the redo tail after the cursor. For example, size
        // 5 and stepIndex 2 remove indexes 4 and 3, then the new step lands at index 3, giving
        // size 4.
        for (int i = historicalStepList.size() - 1; i > stepIndex; i--) {
            historicalStepList.remove(i);
        }
        stepIndex += 1;
        historicalStepList.add(historicalStep);
    }

    /**
     * 画布高度
     *
     * @return 画布高度
     */
    public int canvasHeight() {
        return canvasHeight;
    }

    /**
     * 画布宽度
     *
     * @return 画布宽度
     */
    public int canvasWidth() {
        return canvasWidth;
    }

    /**
     * 克隆
     *
     * @return 工程实体
     */
    @Override
    public ProjectEntity clone() {
        // The new instance first runs the initializer, which sets the current time and a fresh
        // audio holder. Most of those values are overwritten below.
        ProjectEntity projectEntityCopy = new ProjectEntity();
        projectEntityCopy.id = id;
        projectEntityCopy.name = name;
        projectEntityCopy.iconPath = iconPath;
        projectEntityCopy.createDate = createDate;
        projectEntityCopy.changeDate = changeDate;
        projectEntityCopy.duration = duration;

        List<TimeLineEntity> mainTimeLineListCopy = new ArrayList<>();
        for (int i = 0; i < mainTimeLineList.size(); i++) {
            // Each clip is copied through its own clone, so the copy's lists can be reordered or
            // shortened without touching this project's lists.
            mainTimeLineListCopy.add(mainTimeLineList.get(i).clone());
        }
        projectEntityCopy.mainTimeLineList = mainTimeLineListCopy;
        List<TimeLineEntity> sedTimeLineListCopy = new ArrayList<>();
        for (int i = 0; i < sedTimeLineList.size(); i++) {
            sedTimeLineListCopy.add(sedTimeLineList.get(i).clone());
        }
        projectEntityCopy.sedTimeLineList = sedTimeLineListCopy;
        projectEntityCopy.canvasSizeId = canvasSizeId;
        projectEntityCopy.canvasWidth = canvasWidth;
        projectEntityCopy.canvasHeight = canvasHeight;
        projectEntityCopy.canvasColorId = canvasColorId;
        projectEntityCopy.mR = mR;
        projectEntityCopy.mG = mG;
        projectEntityCopy.mB = mB;
        projectEntityCopy.mA = mA;
        projectEntityCopy.isNeedBackgroundBlur = isNeedBackgroundBlur;
        List<HistoricalStep> historicalStepListCopy = new ArrayList<>();
        for (int i = 0; i < historicalStepList.size(); i++) {
            // Null entries are dropped rather than copied, so the copy's list can be shorter than
            // this one while stepIndex is copied unchanged.
            if (historicalStepList.get(i) != null) {
                historicalStepListCopy.add(historicalStepList.get(i).clone());
            }
        }
        projectEntityCopy.historicalStepList = historicalStepListCopy;
        projectEntityCopy.stepIndex = stepIndex;
        // This is a shared reference, not a copy. Index changes made through either project show
        // in both.
        projectEntityCopy.mAudioIndexEntity = mAudioIndexEntity;
        return projectEntityCopy;
    }

    /**
     * Copies only canvas size id, colour id and blur, which are the fields equalsJustStep
     * compares. The RGBA channels, width, height, lists and dates keep the initializer defaults.
     */
    public ProjectEntity cloneJustStep() {
        ProjectEntity projectEntityCopy = new ProjectEntity();
        projectEntityCopy.canvasSizeId = canvasSizeId;
        projectEntityCopy.canvasColorId = canvasColorId;
        projectEntityCopy.isNeedBackgroundBlur = isNeedBackgroundBlur;
        return projectEntityCopy;
    }

    public boolean equals(ProjectEntity projectEntity) {
        // The parameter type is ProjectEntity, so this overloads rather than overrides
        // Object.equals and is picked only when the argument's static type is ProjectEntity. Two
        // distinct instances match only when both ids are non-null and equal. Two unsaved projects
        // with null ids never match unless they are the same object.
        return this == projectEntity || !(id == null || projectEntity == null) && id.equals(projectEntity.id);
    }

    /**
     * Compares the same three fields that cloneJustStep copies. A snapshot made by cloneJustStep
     * therefore equals its source here until size id, colour id or blur changes.
     */
    public boolean equalsJustStep(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProjectEntity)) {
            return false;
        }

        ProjectEntity that = (ProjectEntity) o;

        if (canvasSizeId != that.canvasSizeId){
            return false;
        }
        if (canvasColorId != that.canvasColorId){
            return false;
        }
        return isNeedBackgroundBlur == that.isNeedBackgroundBlur;
    }

    /**
     * 音频轨道索引
     *
     * @return 音频轨道索引
     */
    public AudioIndexEntity getAudioIndexEntity() {
        return mAudioIndexEntity;
    }

    /**
     * 画布颜色id
     *
     * @return 画布颜色id
     */
    public int getCanvasColorId() {
        return canvasColorId;
    }

    /**
     * 画布高度
     *
     * @return 画布高度
     */
    public int getCanvasHeight() {
        return canvasHeight;
    }

    /**
     * 画布尺寸id
     *
     * @return 画布尺寸id
     */
    public int getCanvasSizeId() {
        return canvasSizeId;
    }

    /**
     * 画布宽度
     *
     * @return 画布宽度
     */
    public int getCanvasWidth() {
        return canvasWidth;
    }

    /**
     * 更新修改时间
     *
     * @return 更新修改时间
     */
    public long getChangeDate() {
        return changeDate;
    }

    /**
     * 创建时间
     *
     * @return 创建时间
     */
    public long getCreateDate() {
        return createDate;
    }

    /**
     * 工程时长
     *
     * @return 工程时长
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 历史记录队列
     *
     * @return 历史记录队列
     */
    public List<HistoricalStep> getHistoricalStepList() {
        return historicalStepList;
    }

    /**
     * 获取封面地址
     *
     * @return 封面地址
     */
    public String getIconPath() {
        return iconPath;
    }

    /**
     * 项目id
     *
     * @return 项目id
     */
    public Long getId() {
        return id;
    }

    /**
     * 是否为模糊背景
     *
     * @return 是否为模糊背景
     */
    public boolean getIsNeedBackgroundBlur() {
        return isNeedBackgroundBlur;
    }

    /**
     * 主轨道的配置列表
     *
     * @return 主轨道的配置列表
     */
    public List<TimeLineEntity> getMainTimeLineList() {
        return mainTimeLineList;
    }

    /**
     * 工程的名字
     *
     * @return 工程的名字
     */
    public String getName() {
        return name;
    }

    /**
     * 通过下标获取当前下标可撤销历史记录
     *
     * @param index 下标
     *
     * @return 当前下标可撤销历史记录
     */
    public HistoricalStep getNowHistoricalStep(int index) {
        // The index is an offset from the cursor: 0 gives the current step, -1 the one before, and
        // +1 the next redo step. For example, stepIndex 2 with index -1 returns entry 1.
        // Out-of-range results return null instead of throwing.
        if (stepIndex + index < 0 || stepIndex + index >= historicalStepList.size()) {
            return null;
        } else {
            return historicalStepList.get(stepIndex + index);
        }
    }

    /**
     * 画中画轨道的配置列表
     *
     * @return 画中画轨道的配置列表
     */
    public List<TimeLineEntity> getSedTimeLineList() {
        return sedTimeLineList;
    }

    /**
     * 当前历史记录下标
     *
     * @return 当前历史记录下标
     */
    public int getStepIndex() {
        return stepIndex;
    }

    /**
     * 工程是否为空
     *
     * @return 工程是否为空
     */
    public boolean isEmpty() {
        // All conditions must hold. Because the initializer sets size id 202, 1280x720 and colour
        // id 1001 is not 1005, a freshly constructed instance reports false until those fields are
        // set to 200, 0, 0 and 1001.
        return mainTimeLineList.isEmpty() && sedTimeLineList.isEmpty() && historicalStepList.isEmpty() && id == null && name == null && iconPath == null && canvasSizeId == 200 && canvasWidth == 0 && canvasHeight == 0 && canvasColorId == 1001 && !isNeedBackgroundBlur && mAudioIndexEntity.isEmpty();
    }

    /**
     * 重做操作
     *
     * @param isOperateStep 为true且下标大于0时返回前一条记录
     *
     * @return 操作成功并应当被执行的历史记录
     */
    public HistoricalStep nextHistoricalStep(boolean isOperateStep) {
        // The cursor is capped at the last entry, so redo at the end keeps the same index and
        // returns a step again. An empty list leaves the cursor at -1, and the get below then
        // throws IndexOutOfBoundsException, so callers must check that history exists.
        stepIndex = Math.min(historicalStepList.size() - 1, stepIndex + 1);
        // Example: size 3 and stepIndex 1 move the cursor to 2. With isOperateStep true this
        // returns entry 1, otherwise entry 2.
        if (isOperateStep && stepIndex > 0) {
            return historicalStepList.get(stepIndex - 1);
        } else {
            return historicalStepList.get(stepIndex);
        }
    }

    /**
     * 撤销操作
     *
     * @param isOperateStep 为true且下标大于0时返回前一条记录
     *
     * @return 操作成功并应当被执行的历史记录
     */
    public HistoricalStep previousHistoricalStep(boolean isOperateStep) {
        // An out-of-range cursor, including -1 after undoing everything, returns null and leaves
        // the cursor unchanged.
        if (stepIndex < 0 || stepIndex >= historicalStepList.size()) {
            return null;
        } else {
            HistoricalStep historicalStep;
            // Example: stepIndex 2 with isOperateStep true returns entry 1 and leaves the cursor
            // at 1. At stepIndex 0, entry 0 is returned in either mode and the cursor drops to -1.
            if (isOperateStep && stepIndex > 0) {
                historicalStep = historicalStepList.get(stepIndex - 1);
            } else {
                historicalStep = historicalStepList.get(stepIndex);
            }
            stepIndex--;
            return historicalStep;
        }
    }

    /**
     * 设置音频轨道索引
     *
     * @param audioIndexEntity 音频轨道索引
     */
    public void setAudioIndexEntity(AudioIndexEntity audioIndexEntity) {
        mAudioIndexEntity = audioIndexEntity;
    }

    /**
     * 设置画布颜色
     *
     * @param canvasColorId 画布颜色Id
     */
    public void setCanvasColor(int canvasColorId) {
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        canvasWidth();
        canvasHeight();
        // Choosing a solid colour always turns blur off, so A() reports the colour's alpha again.
        isNeedBackgroundBlur = false;
        this.canvasColorId = canvasColorId;
        // The colour id is mapped to an Android colour resource and resolved with the application
        // context, so this needs FUARVideoApp.appContext to be set. An id with no matching
        // resource fails inside getColor.
        int color = ContextCompat.getColor(FUARVideoApp.appContext, FilterResourcesKt.getColorResId(this.canvasColorId));
        // Channels are scaled from 0–255 to 0.0–1.0. For example, a red of 255 becomes 1.0 and 128
        // becomes about 0.502.
        this.mR = Color.red(color) / 255.0f;
        this.mG = Color.green(color) / 255.0f;
        this.mB = Color.blue(color) / 255.0f;
        this.mA = Color.alpha(color) / 255.0f;
    }

    /**
     * 设置画布颜色id
     *
     * @param canvasColorId 画布颜色id
     */
    public void setCanvasColorId(int canvasColorId) {
        this.canvasColorId = canvasColorId;
    }

    /**
     * 设置画布高度
     *
     * @param canvasHeight 画布高度
     */
    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    /**
     * 设置画布尺寸
     *
     * @param canvasSizeId 画布尺寸id
     * @param width        画布宽度
     * @param height       画布高度
     */
    public void setCanvasSize(int canvasSizeId, int width, int height) {
        // Sets all three fields without any lookup or broadcast, so listeners of CanvasSizeUpdate
        // are not told. Use this when width and height are already known, such as when restoring a
        // saved project.
        this.canvasSizeId = canvasSizeId;
        this.canvasWidth = width;
        this.canvasHeight = height;
    }

    /**
     * 设置画布参数
     *
     * @param timeLineEntity 画布参数时间线内容实体
     */
    public void setCanvasSizeByTimeLineEntity(TimeLineEntity timeLineEntity) {
        // Null leaves the canvas untouched and sends no update.
        if (timeLineEntity == null) {
            return;
        }
        // Mode 1 is read as a video clip and mode 2 as a picture clip; the casts assume getMode
        // agrees with the runtime class. Any other mode changes no field but still broadcasts the
        // current size.
        switch (timeLineEntity.getMode()) {
            case 1:
                VideoEntity videoEntity = ((TimeLineVideoEntity) timeLineEntity).getVideoEntity();
                // The id becomes 200 so the stored state records that the size came from media.
                canvasSizeId = 200;
                canvasHeight = videoEntity.videoHeight();
                canvasWidth = videoEntity.videoWidth();
                break;
            case 2:
                PictureEntity pictureEntity = ((TimeLinePictureEntity) timeLineEntity).getPictureEntity();
                canvasSizeId = 200;
                // Uses the picture's original dimensions.
                canvasHeight = pictureEntity.getOriginHeight();
                canvasWidth = pictureEntity.getOriginWidth();
                break;
            default:
                break;
        }
        notifyCanvasUpdate();
    }

    /**
     * 设置画布尺寸id
     *
     * @param canvasSizeId 画布尺寸id
     */
    public void setCanvasSizeId(int canvasSizeId) {
        this.canvasSizeId = canvasSizeId;
    }

    /**
     * 设置画布宽度
     *
     * @param canvasWidth 画布宽度
     */
    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    /**
     * 设置更新修改时间
     *
     * @param changeDate 更新修改时间
     */
    public void setChangeDate(long changeDate) {
        this.changeDate = changeDate;
    }

    /**
     * 设置创建时间
     *
     * @param createDate 创建时间
     */
    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    /**
     * 设置工程时长
     *
     * @param duration 工程时长
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 设置历史记录队列
     *
     * @param historicalStepList 历史记录队列
     */
    public void setHistoricalStepList(List<HistoricalStep> historicalStepList) {
        this.historicalStepList = historicalStepList;
    }

    /**
     * 设置封面地址
     *
     * @param iconPath 封面地址
     */
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * 设置项目id
     *
     * @param id 项目id
     */
    public void setId(long id) {
        // The primitive value is boxed into the Long field, so after this call the id is never
        // null.
        this.id = id;
    }

    /**
     * 设置项目id
     *
     * @param id 项目id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 设置是否为模糊背景
     *
     * @param needBackgroundBlur 是否为模糊背景
     */
    public void setIsNeedBackgroundBlur(boolean needBackgroundBlur) {
        // Sets the flag directly and leaves the RGBA channels alone. setCanvasColor clears the
        // flag again.
        isNeedBackgroundBlur = needBackgroundBlur;
    }

    /**
     * 设置主轨道的配置列表
     *
     * @param mainTimeLineList 主轨道的配置列表
     */
    public void setMainTimeLineList(List<TimeLineEntity> mainTimeLineList) {
        this.mainTimeLineList = mainTimeLineList;
    }

    /**
     * 设置工程的名字
     *
     * @param name 工程的名字
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 切换是否为模糊背景
     */
    public void setNeedBackgroundBlur() {
        // Flips the current value. Calling it twice restores the original state.
        isNeedBackgroundBlur = !isNeedBackgroundBlur;
    }

    /**
     * 设置画中画轨道的配置列表
     *
     * @param sedTimeLineList 画中画轨道的配置列表
     */
    public void setSedTimeLineList(List<TimeLineEntity> sedTimeLineList) {
        this.sedTimeLineList = sedTimeLineList;
    }

    /**
     * 当前历史记录下标
     *
     * @param stepIndex 当前历史记录下标
     */
    public void setStepIndex(int stepIndex) {
        // Sets the cursor with no range check. The undo and redo methods assume it stays between
        // -1 and size minus 1.
        this.stepIndex = stepIndex;
    }

    /**
     * Concatenates each field in a fixed order, placing a string from StringDecoder.decode before
     * each value. The lists and the audio holder are added through their own toString.
     */
    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") +
                id +
                StringDecoder.decode(new byte[]{}, "") +
                name +
                "" +
                StringDecoder.decode(new byte[]{}, "") +
                iconPath +
                "" +
                StringDecoder.decode(new byte[]{}, "") +
                duration +
                StringDecoder.decode(new byte[]{}, "") +
                createDate +
                StringDecoder.decode(new byte[]{}, "") +
                changeDate +
                StringDecoder.decode(new byte[]{}, "") +
                mainTimeLineList +
                StringDecoder.decode(new byte[]{}, "") +
                sedTimeLineList +
                StringDecoder.decode(new byte[]{}, "") +
                canvasSizeId +
                StringDecoder.decode(new byte[]{}, "") +
                canvasWidth +
                StringDecoder.decode(new byte[]{}, "") +
                canvasHeight +
                StringDecoder.decode(new byte[]{}, "") +
                canvasColorId +
                StringDecoder.decode(new byte[]{}, "") +
                mR +
                StringDecoder.decode(new byte[]{}, "") +
                mG +
                StringDecoder.decode(new byte[]{}, "") +
                mB +
                StringDecoder.decode(new byte[]{}, "") +
                mA +
                StringDecoder.decode(new byte[]{}, "") +
                isNeedBackgroundBlur +
                StringDecoder.decode(new byte[]{}, "") +
                historicalStepList +
                StringDecoder.decode(new byte[]{}, "") +
                stepIndex +
                StringDecoder.decode(new byte[]{}, "") +
                mAudioIndexEntity +
                "";
    }

    /**
     * 音频轨道索引
     */
    public static class AudioIndexEntity {
        /**
         * 录音音频索引
         */
        private volatile int recordingIndex;
        /**
         * 提取音频索引
         */
        private volatile int extractAudioIndex;

        {
            // Both indexes start at 0, which is the state isEmpty treats as empty.
            recordingIndex = 0;
            extractAudioIndex = 0;
        }

        /**
         * 提取音频下标值
         *
         * @return 提取音频下标值
         */
        public int getExtractAudioIndex() {
            return extractAudioIndex;
        }

        /**
         * 录音音频下标值
         *
         * @return 录音音频下标值
         */
        public int getRecordingIndex() {
            return recordingIndex;
        }

        /**
         * True only while both indexes are still 0. ProjectEntity.isEmpty depends on this.
         */
        public boolean isEmpty() {
            return recordingIndex == 0 && extractAudioIndex == 0;
        }

        /**
         * 设置提取音频下标值
         *
         * @param extractAudioIndex 提取音频下标值
         */
        public void setExtractAudioIndex(int extractAudioIndex) {
            this.extractAudioIndex = extractAudioIndex;
        }

        /**
         * 设置录音音频下标值
         *
         * @param recordingIndex 录音音频下标值
         */
        public void setRecordingIndex(int recordingIndex) {
            this.recordingIndex = recordingIndex;
        }

        /**
         * Concatenates the two indexes, each placed after a string from StringDecoder.decode.
         */
        @Override
        public String toString() {
            return StringDecoder.decode(new byte[]{}, "") +
                    recordingIndex +
                    StringDecoder.decode(new byte[]{}, "") +
                    extractAudioIndex +
                    "";
        }
    }

}
