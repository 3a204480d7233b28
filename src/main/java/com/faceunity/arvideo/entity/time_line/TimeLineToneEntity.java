/*
 * Holds a color-tone clip on the timeline as a list of ToneEntity entries plus a mask. The default
 * constructor builds one tone entry per entry of ToneEntityFinder.baseHeightMap, and bindAnimTran
 * passes the inherited animTran to every entry and to the mask. setValue and setFrameValue walk
 * the list by index, so the base, next and current lists must line up entry for entry. The list
 * and mask are written to a Parcel and read back in the same order, and clone rebuilds both with
 * cloned entries.
 */
package com.faceunity.arvideo.entity.time_line;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.MaskEntity;
import com.faceunity.arvideo.entity.ToneEntity;
import com.faceunity.arvideo.entity.core.AnimationEntity;
import com.faceunity.arvideo.entity.core.BaseEntity;
import com.faceunity.arvideo.entity.core.EntityObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.Expose;
import app.core.engine.project.TraceLog;
import app.timeline.view.ToneEntityFinder;
import app.common.util.text.StringDecoder;

/**
 * 调色 时间轴 数据
 */
public class TimeLineToneEntity extends TimeLineEntity implements AnimationEntity {
    /**
     * Entries are paired across timelines by position, not by any key, so order and length matter.
     */
    @Expose
    private List<ToneEntity> toneEntityList;
    @Expose
    private MaskEntity maskEntity;


    /**
     * Adds one entry per baseHeightMap entry, using the map's value as the first argument. The
     * list order therefore follows the map's iteration order, which matters because other
     * timelines are paired with this one by index.
     */
    public TimeLineToneEntity() {
        // tone timeline type
        super(7);
        toneEntityList = new ArrayList<>();

        List<ToneEntity> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> integerIntegerEntry : ToneEntityFinder.baseHeightMap.entrySet()) {
            list.add(new ToneEntity(integerIntegerEntry.getValue(), 30,
                    0.0f, 0.0f, 0.0f));
        }
        toneEntityList.addAll(list);
        maskEntity = MaskEntity.createNoneMaskEntity();

        bindAnimTran();
    }

    public List<ToneEntity> getToneEntityList() {
        return toneEntityList;
    }

    public void setToneEntityList(List<ToneEntity> toneEntityList) {
        this.toneEntityList = toneEntityList;
    }

    /**
     * Keeps the given list and mask by reference. Neither may be null, since the other methods
     * iterate the list and dereference the mask.
     */
    public TimeLineToneEntity(List<ToneEntity> toneEntityList, MaskEntity maskEntity) {
        super(7);
        this.toneEntityList = toneEntityList;
        this.maskEntity = maskEntity;
    }

    /**
     * Calls the parent first, then hands the inherited animTran to every tone entry and to the
     * mask so they all share one reference.
     */
    @Override
    public void bindAnimTran() {
        super.bindAnimTran();
        for (ToneEntity effectEntity : toneEntityList) {
            effectEntity.setAnimTran(animTran);
        }

        maskEntity.setAnimTran(animTran);
    }

    /**
     * Reads the typed list and then the mask, in the order writeToParcel writes them.
     */
    public TimeLineToneEntity(Parcel in) {
        super(in);
        toneEntityList = in.createTypedArrayList(ToneEntity.CREATOR);
        maskEntity = in.readParcelable(MaskEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<TimeLineToneEntity> CREATOR = new Parcelable.Creator<TimeLineToneEntity>() {
        @Override
        public TimeLineToneEntity createFromParcel(Parcel in) {
            return new TimeLineToneEntity(in);
        }

        @Override
        public TimeLineToneEntity[] newArray(int size) {
            return new TimeLineToneEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(toneEntityList);
        dest.writeParcelable(maskEntity, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void setValue(BaseEntity base, BaseEntity next) {
        setValue((TimeLineToneEntity) base, (TimeLineToneEntity) next);
    }

    /**
     * The loop bound comes from this instance's list. baseTimeline and nextTimeline therefore need
     * at least that many entries, or get throws IndexOutOfBoundsException. Each base entry
     * receives setValue with the entry at the same index in next.
     */
    public void setValue(TimeLineToneEntity baseTimeline, TimeLineToneEntity nextTimeline) {
        super.setValue(baseTimeline, nextTimeline);
        for (int i = 0; i < toneEntityList.size(); i++) {
            baseTimeline.toneEntityList.get(i).setValue(nextTimeline.toneEntityList.get(i));
        }
        setChildValue(baseTimeline.maskEntity, nextTimeline.maskEntity);
    }

    @Override
    public void setFrameValue(BaseEntity base, BaseEntity next, float step) {
        setFrameValue((TimeLineToneEntity) base, (TimeLineToneEntity) next, step);
    }

    public void setFrameValue(TimeLineToneEntity baseTimeline, TimeLineToneEntity nextTimeline, float step) {
        super.setParentFrameValue(baseTimeline, nextTimeline, step);
        // these texts are built but never logged
        String currentListText = StringDecoder.decode(new byte[]{}, "") + toneEntityList;
        String baseListText = StringDecoder.decode(new byte[]{}, "") + baseTimeline.toneEntityList;
        String nextListText = StringDecoder.decode(new byte[]{}, "") + nextTimeline.toneEntityList;
        // Caps interpolation at six entries and logs an error when the list is longer. For
        // example, with eight entries the first six are interpolated and entries 6 and 7 keep
        // their previous values. Base and next still need at least min(size, 6) entries.
        int size = toneEntityList.size();
        if (size > 6) {
            TraceLog.logError(StringDecoder.decode(new byte[]{}, ""));
            size = 6;
        }

        for (int i = 0; i < size; i++) {
            toneEntityList.get(i).setFrameValue(baseTimeline.toneEntityList.get(i),
                    nextTimeline.toneEntityList.get(i), step);
        }
        maskEntity.setFrameValue(baseTimeline.maskEntity, nextTimeline.maskEntity, step);
    }

    /**
     * The default constructor builds a list from baseHeightMap, which is then replaced by clones
     * of this instance's entries. bindAnimTran runs last so the cloned entries and mask share the
     * clone's animTran.
     */
    @Override
    public TimeLineToneEntity clone() {
        TimeLineToneEntity clone = new TimeLineToneEntity();
        cloneParentAttr(clone);
        clone.toneEntityList = new ArrayList<>();
        for (ToneEntity effectEntity : toneEntityList) {
            ToneEntity clone1 = effectEntity.clone();
            clone.toneEntityList.add(clone1);
        }
        clone.maskEntity = maskEntity.clone();
        clone.bindAnimTran();
        return clone;
    }

    /**
     * Uses instanceof, so subclass instances can compare equal. List.equals compares entries in
     * order, so the same tones in a different order are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimeLineToneEntity)) return false;
        if (!super.equals(o)) return false;

        TimeLineToneEntity that = (TimeLineToneEntity) o;
        return toneEntityList.equals(that.toneEntityList) &&
                maskEntity.equals(that.maskEntity);
    }

    /**
     * Concatenates the list, the mask and the inherited mode, timing, shader, frame-map and
     * animation fields, each preceded by a label from StringDecoder.
     */
    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + toneEntityList +
                StringDecoder.decode(new byte[]{}, "") + maskEntity +
                StringDecoder.decode(new byte[]{}, "") + mode +
                StringDecoder.decode(new byte[]{}, "") + startTime +
                StringDecoder.decode(new byte[]{}, "") + duration +
                StringDecoder.decode(new byte[]{}, "") + shaderParameter +
                StringDecoder.decode(new byte[]{}, "") + frameMap +
                StringDecoder.decode(new byte[]{}, "") + animEntity +
                "";
    }

    /**
     * Forwards the observer to every tone entry and to the mask, so a change in any of them
     * reaches the same observer as the timeline.
     */
    @Override
    public void setChangeObserver(EntityObserver entityObserver) {
        super.setChangeObserver(entityObserver);
        for (int i = 0; i < this.toneEntityList.size(); i++) {
            this.toneEntityList.get(i).setChangeObserver(entityObserver);
        }
        maskEntity.setChangeObserver(entityObserver);
    }

    public MaskEntity getMaskEntity() {
        return maskEntity;
    }

    public void setMaskEntity(MaskEntity maskEntity) {
        this.maskEntity = maskEntity;
    }
}
