/*
 * Holds the data of a text clip on the timeline as five child entities: the text content, a
 * transform (mvpEntity), a mask, a track and a second transform for the track. The two value
 * constructors and clone call bindAnimTran, which passes the inherited animTran to the text,
 * transform and mask children so they share it. setFrameValue is called on a target instance with
 * a base and a next instance, and each child interpolates itself from the matching children of
 * those two. The instance is written to a Parcel and read back from one in the same fixed child
 * order.
 */
package com.faceunity.arvideo.entity.time_line;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.MVPEntity;
import com.faceunity.arvideo.entity.MaskEntity;
import com.faceunity.arvideo.entity.TextEntity;
import com.faceunity.arvideo.entity.TrackEntity;
import com.faceunity.arvideo.entity.core.AnimationEntity;
import com.faceunity.arvideo.entity.core.BaseEntity;
import com.faceunity.arvideo.entity.core.EntityObserver;

import com.google.gson.annotations.Expose;

public class TimeLineTextEntity extends TimeLineEntity implements AnimationEntity {

    @Expose
    private TextEntity textEntity;
    @Expose
    private MVPEntity mvpEntity;

    @Expose
    private TrackEntity trackEntity;

    /**
     * A second MVPEntity paired with trackEntity. It is cloned, parceled, compared, copied and
     * interpolated like mvpEntity, but bindAnimTran and setChangeObserver do not reach it.
     */
    @Expose
    private MVPEntity mvpTrackEntity;

    /**
     * 遮罩
     */
    @Expose
    private MaskEntity maskEntity;

    /**
     * Creates fresh children and a none-type mask, so every field is non-null before bindAnimTran
     * dereferences them. clone starts from this constructor and then replaces each child.
     */
    public TimeLineTextEntity() {
        // text timeline type
        super(5);
        this.textEntity = new TextEntity();
        this.mvpEntity = new MVPEntity();
        this.mvpTrackEntity = new MVPEntity();
        this.trackEntity = new TrackEntity();

        this.maskEntity = MaskEntity.createNoneMaskEntity();

        bindAnimTran();
    }

    /**
     * Stores the given children by reference, without copying. None may be null, because
     * bindAnimTran, equals, clone and the interpolation methods all dereference them.
     */
    public TimeLineTextEntity(TextEntity textEntity, MVPEntity mvpEntity, MaskEntity maskEntity,
                              MVPEntity mvpTrackEntity, TrackEntity trackEntity) {
        super(5);
        this.textEntity = textEntity;
        this.mvpEntity = mvpEntity;
        this.maskEntity = maskEntity;
        this.mvpTrackEntity = mvpTrackEntity;
        this.trackEntity = trackEntity;
        bindAnimTran();
    }

    /**
     * Reads the children in the order writeToParcel writes them: text, transform, mask, track,
     * then track transform. Changing one order without the other would hand each field another
     * field's data.
     */
    public TimeLineTextEntity(Parcel in) {
        super(in);
        textEntity = in.readParcelable(TextEntity.class.getClassLoader());
        mvpEntity = in.readParcelable(MVPEntity.class.getClassLoader());
        maskEntity = in.readParcelable(MaskEntity.class.getClassLoader());
        trackEntity = in.readParcelable(TrackEntity.class.getClassLoader());
        mvpTrackEntity = in.readParcelable(MVPEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<TimeLineTextEntity> CREATOR = new Parcelable.Creator<TimeLineTextEntity>() {
        @Override
        public TimeLineTextEntity createFromParcel(Parcel in) {
            return new TimeLineTextEntity(in);
        }

        @Override
        public TimeLineTextEntity[] newArray(int size) {
            return new TimeLineTextEntity[size];
        }
    };

    /**
     * Calls the parent first, then gives the text, transform and mask children the inherited
     * animTran, so one reference drives all three.
     */
    @Override
    public void bindAnimTran() {
        super.bindAnimTran();
        textEntity.setAnimTran(animTran);
        mvpEntity.setAnimTran(animTran);
        maskEntity.setAnimTran(animTran);
    }

    public MaskEntity getMaskEntity() {
        return maskEntity;
    }

    public void setMaskEntity(MaskEntity maskEntity) {
        this.maskEntity = maskEntity;
    }

    public TextEntity getTextEntity() {
        return textEntity;
    }

    public void setTextEntity(TextEntity textEntity) {
        this.textEntity = textEntity;
    }

    public MVPEntity getMvpEntity() {
        return mvpEntity;
    }

    public void setMvpEntity(MVPEntity mvpEntity) {
        this.mvpEntity = mvpEntity;
    }

    public MVPEntity getMvpTrackEntity() {
        return mvpTrackEntity;
    }

    public void setMvpTrackEntity(MVPEntity mvpTrackEntity) {
        this.mvpTrackEntity = mvpTrackEntity;
    }

    public TrackEntity getTrackEntity() {
        return trackEntity;
    }

    public void setTrackEntity(TrackEntity trackEntity) {
        this.trackEntity = trackEntity;
    }

    /**
     * Casts without checking, so any other BaseEntity type throws ClassCastException here.
     */
    @Override
    public void setValue(BaseEntity base, BaseEntity next) {
        setValue((TimeLineTextEntity) base, (TimeLineTextEntity) next);
    }

    /**
     * Runs the parent copy, then setChildValue on the text, transform, track transform and mask
     * pairs taken from the two given timelines. trackEntity is not among them.
     */
    public void setValue(TimeLineTextEntity baseTimeline, TimeLineTextEntity nextTimeline) {
        super.setValue((TimeLineEntity) baseTimeline, (TimeLineEntity) nextTimeline);
        setChildValue(baseTimeline.textEntity, nextTimeline.textEntity);
        setChildValue(baseTimeline.mvpEntity, nextTimeline.mvpEntity);
        setChildValue(baseTimeline.mvpTrackEntity, nextTimeline.mvpTrackEntity);
        setChildValue(baseTimeline.maskEntity, nextTimeline.maskEntity);
    }

    @Override
    public void setFrameValue(BaseEntity base, BaseEntity next, float step) {
        setFrameValue((TimeLineTextEntity) base, (TimeLineTextEntity) next, step);
    }

    /**
     * Interpolates this instance in place. The parent fields go first, then each child is set from
     * the matching children of baseTimeline and nextTimeline. Every child receives the same step,
     * while trackEntity is left unchanged.
     */
    public void setFrameValue(TimeLineTextEntity baseTimeline, TimeLineTextEntity nextTimeline, float step) {
        super.setParentFrameValue(baseTimeline, nextTimeline, step);
        mvpEntity.setFrameValue(baseTimeline.mvpEntity, nextTimeline.mvpEntity, step);
        textEntity.setFrameValue(baseTimeline.textEntity, nextTimeline.textEntity, step);
        maskEntity.setFrameValue(baseTimeline.maskEntity, nextTimeline.maskEntity, step);
        mvpTrackEntity.setFrameValue(baseTimeline.mvpTrackEntity, nextTimeline.mvpTrackEntity, step);
    }

    /**
     * Starts from the default constructor, copies the parent attributes and clones each child.
     * bindAnimTran runs last because the newly cloned children do not yet share the clone's
     * animTran.
     */
    @Override
    public TimeLineTextEntity clone() {
        TimeLineTextEntity clone = new TimeLineTextEntity();
        cloneParentAttr(clone);
        clone.textEntity = this.textEntity.clone();
        clone.mvpEntity = this.mvpEntity.clone();
        clone.maskEntity = this.maskEntity.clone();
        clone.trackEntity = this.trackEntity.clone();
        clone.mvpTrackEntity = this.mvpTrackEntity.clone();
        clone.bindAnimTran();
        return clone;
    }

    /**
     * Uses getClass rather than instanceof, so an instance of a subclass is never equal to this
     * one. All five children must be equal as well.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TimeLineTextEntity that = (TimeLineTextEntity) o;
        return textEntity.equals(that.textEntity) &&
                mvpEntity.equals(that.mvpEntity) &&
                maskEntity.equals(that.maskEntity) &&
                trackEntity.equals(that.trackEntity) &&
                mvpTrackEntity.equals(that.mvpTrackEntity);
    }

    /**
     * The child order here must match the order read in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(textEntity, flags);
        dest.writeParcelable(mvpEntity, flags);
        dest.writeParcelable(maskEntity, flags);
        dest.writeParcelable(trackEntity, flags);
        dest.writeParcelable(mvpTrackEntity, flags);
    }

    /**
     * Forwards the observer to the text, transform and mask children so their changes reach the
     * same observer as the timeline.
     */
    @Override
    public void setChangeObserver(EntityObserver entityObserver) {
        super.setChangeObserver(entityObserver);
        textEntity.setChangeObserver(entityObserver);
        mvpEntity.setChangeObserver(entityObserver);
        maskEntity.setChangeObserver(entityObserver);
    }
}
