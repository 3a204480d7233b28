/*
 * A timeline clip that plays a stretch of a video source. It keeps the offset into the source, the
 * playback speed, the volume and mute flag, plus child entities for mvp, mvp track, transitions,
 * chroma, mask and track. Speed converts between timeline time and source time: duration() divides
 * the parent's stored length by speed, and trimming the start or end keeps the clip inside the
 * source video. The class supports a Parcel round trip in a fixed field order, deep cloning,
 * keyframe interpolation through setFrameValue and spreading the change observer to its children.
 * bindAnimTran shares the parent's animTran with mvpEntity and maskEntity.
 */
package com.faceunity.arvideo.entity.time_line;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.ChromaEntity;
import com.faceunity.arvideo.entity.MVPEntity;
import com.faceunity.arvideo.entity.MaskEntity;
import com.faceunity.arvideo.entity.TrackEntity;
import com.faceunity.arvideo.entity.core.AnimationEntity;
import com.faceunity.arvideo.entity.core.BaseEntity;
import com.faceunity.arvideo.entity.core.EntityObserver;
import com.faceunity.arvideo.entity.res.VideoEntity;

import app.core.engine.project.InterpolationKt;
import com.google.gson.annotations.Expose;
import app.common.util.text.StringDecoder;

public class TimeLineVideoEntity extends TimeLineEntity implements AnimationEntity {
    @Expose private ChromaEntity chromaEntity;
    @Expose private MaskEntity maskEntity;
    @Expose private VideoEntity videoEntity;
    /**
     * Offset into the source video where playback begins, measured in source time rather than
     * timeline time; addStartTime keeps it between 0 and the video's duration.
     */
    @Expose private float startVideoTime = 0f;
    /**
     * Divisor in every timeline/source conversion below; setSpeed keeps it within 0.12–5.0, which
     * keeps those divisions away from zero.
     */
    @Expose private float speed = 1.0f;//变速
    @Expose private float volume = 1.0f;
    @Expose private boolean isNeedMute = false;
    @Expose private MVPEntity mvpEntity;
    /**
     * A second MVPEntity that setFrameValue interpolates alongside mvpEntity; it is not given
     * animTran or the change observer.
     */
    @Expose private MVPEntity mvpTrackEntity;
    @Expose private TransitionsEntity transitionsEntity;
    @Expose private TrackEntity trackEntity;

    /**
     * The children are created before bindAnimTran because that method dereferences mvpEntity and
     * maskEntity.
     */
    public TimeLineVideoEntity() {
        super(1);
        mvpEntity = new MVPEntity();
        transitionsEntity = new TransitionsEntity();
        chromaEntity = new ChromaEntity(0, 0.25f);
        mvpTrackEntity = new MVPEntity();
        trackEntity = new TrackEntity();
        maskEntity = MaskEntity.createNoneMaskEntity();
        bindAnimTran();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one must be
     * mirrored in the other; bindAnimTran is not called here.
     */
    public TimeLineVideoEntity(Parcel in) {
        super(in);
        videoEntity = in.readParcelable(VideoEntity.class.getClassLoader());
        startVideoTime = in.readFloat();
        speed = in.readFloat();
        volume = in.readFloat();
        isNeedMute = BaseEntity.readBoolean(in);
        mvpEntity = in.readParcelable(MVPEntity.class.getClassLoader());
        transitionsEntity = in.readParcelable(TransitionsEntity.class.getClassLoader());
        chromaEntity = in.readParcelable(ChromaEntity.class.getClassLoader());
        maskEntity = in.readParcelable(MaskEntity.class.getClassLoader());
        trackEntity = in.readParcelable(TrackEntity.class.getClassLoader());
        mvpTrackEntity = in.readParcelable(MVPEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<TimeLineVideoEntity> CREATOR = new Parcelable.Creator<TimeLineVideoEntity>() {
        @Override
        public TimeLineVideoEntity createFromParcel(Parcel in) {
            return new TimeLineVideoEntity(in);
        }

        @Override
        public TimeLineVideoEntity[] newArray(int size) {
            return new TimeLineVideoEntity[size];
        }
    };

    public TimeLineVideoEntity(VideoEntity videoEntity) {
        this();
        this.videoEntity = videoEntity;
        // Writes the parent field directly in source time, so duration() reports the video length
        // divided by speed; at the default speed of 1 that is the full video length.
        duration = videoEntity.getDuration();
    }

    /**
     * Stores every part as passed, without the no-arg constructor's defaults, its bindAnimTran
     * call or a duration taken from the video.
     */
    public TimeLineVideoEntity(VideoEntity videoEntity, float startVideoTime, float speed, float volume,
                               boolean isNeedMute, MVPEntity mvpEntity, TransitionsEntity transitionsEntity,
                               ChromaEntity chromaEntity, MaskEntity maskEntity, MVPEntity mvpTrackEntity, TrackEntity trackEntity) {
        super(1);
        this.videoEntity = videoEntity;
        this.startVideoTime = startVideoTime;
        this.speed = speed;
        this.volume = volume;
        this.isNeedMute = isNeedMute;
        this.mvpEntity = mvpEntity;
        this.transitionsEntity = transitionsEntity;
        this.chromaEntity = chromaEntity;
        this.maskEntity = maskEntity;
        this.mvpTrackEntity = mvpTrackEntity;
        this.trackEntity = trackEntity;
    }

    /**
     * After this runs, mvpEntity and maskEntity use the same animTran object as this clip;
     * mvpTrackEntity is left unbound.
     */
    @Override public void bindAnimTran() {
        super.bindAnimTran();
        mvpEntity.setAnimTran(animTran);
        maskEntity.setAnimTran(animTran);
    }

    /**
     * Deep copy: the defaults built by the no-arg constructor are replaced by clones, so
     * bindAnimTran must run again to give the cloned mvp and mask the copy's animTran.
     */
    @Override public TimeLineVideoEntity clone() {
        TimeLineVideoEntity entity = new TimeLineVideoEntity();
        cloneParentAttr(entity);
        entity.videoEntity = videoEntity.clone();
        entity.speed = speed;
        entity.volume = volume;
        entity.isNeedMute = isNeedMute;
        entity.startVideoTime = startVideoTime;
        entity.mvpEntity = mvpEntity.clone();
        entity.transitionsEntity = transitionsEntity.clone();
        entity.chromaEntity = chromaEntity.clone();
        entity.maskEntity = maskEntity.clone();
        entity.trackEntity = trackEntity.clone();
        entity.mvpTrackEntity = mvpTrackEntity.clone();
        entity.bindAnimTran();
        return entity;
    }

    /**
     * Narrows to the typed overload; passing any other BaseEntity subtype throws
     * ClassCastException.
     */
    @Override public void setFrameValue(BaseEntity srcEntity, BaseEntity destEntity, float t) {
        setFrameValue((TimeLineVideoEntity) srcEntity, (TimeLineVideoEntity) destEntity, t);
    }

    @Override public void setValue(BaseEntity srcEntity, BaseEntity destEntity) {
        setValue((TimeLineVideoEntity) srcEntity, (TimeLineVideoEntity) destEntity);
    }

    /**
     * Writes the values for progress t into this entity: the parent's frame values, an eased
     * volume and the mask, mvp and mvp-track children; speed and startVideoTime are not
     * interpolated.
     */
    public void setFrameValue(TimeLineVideoEntity srcEntity, TimeLineVideoEntity destEntity
            , float t) {
        super.setParentFrameValue(srcEntity, destEntity, t);
        volume = InterpolationKt.easeLerpSwapped(srcEntity.volume, destEntity.volume, t);
        maskEntity.setFrameValue(srcEntity.maskEntity, destEntity.maskEntity, t);
        mvpEntity.setFrameValue(srcEntity.mvpEntity, destEntity.mvpEntity, t);
        mvpTrackEntity.setFrameValue(srcEntity.mvpTrackEntity, destEntity.mvpTrackEntity, t);
    }

    /**
     * Copies from destEntity into srcEntity, not into this: speed, volume and mute, then each
     * child through setChildValue; startVideoTime and trackEntity are left unchanged.
     */
    public void setValue(TimeLineVideoEntity srcEntity, TimeLineVideoEntity destEntity) {
        super.setValue(srcEntity, destEntity);
        srcEntity.speed = destEntity.speed;
        srcEntity.volume = destEntity.volume;
        srcEntity.isNeedMute = destEntity.isNeedMute;
        setChildValue(srcEntity.chromaEntity, destEntity.chromaEntity);
        setChildValue(srcEntity.maskEntity, destEntity.maskEntity);
        setChildValue(srcEntity.mvpEntity, destEntity.mvpEntity);
        setChildValue(srcEntity.mvpTrackEntity, destEntity.mvpTrackEntity);
        setChildValue(srcEntity.videoEntity, destEntity.videoEntity);
        setChildValue(srcEntity.transitionsEntity, destEntity.transitionsEntity);
    }

    /**
     * Trims or extends the clip's head. Example: speed 2, startVideoTime 1, video 10, value 3
     * moves the source offset to 7; the real change (7−1)/2 = 3 shifts startTime by 3 and shortens
     * duration() by 3. With value 6 the offset clamps at 10, so only 4.5 is applied.
     */
    @Override public void addStartTime(float value) {
        float oldVideoStartTime = startVideoTime;
        startVideoTime = Math.max(Math.min(startVideoTime + value * speed, videoEntity.getDuration()), 0f);
        float addVideoStartTime = (startVideoTime - oldVideoStartTime) / speed;
        startTime += addVideoStartTime;
        duration(duration() - addVideoStartTime);
    }

    /**
     * Caps the length at the source left after the offset, in timeline time. Example: video 10,
     * startVideoTime 2, speed 2 allows at most 4, and the floor is 0.
     */
    @Override public void addEndTime(float value) {
        // 增加时间末尾
        duration(Math.max(Math.min((videoEntity.getDuration() - startVideoTime) / speed
                , duration() + value), 0f));
    }

    /**
     * Example: a stored length of 10 at speed 2 plays for 5 on the timeline.
     */
    @Override public float duration() {
        return super.duration() / speed;
    }

    /**
     * Inverse of duration(): a timeline length of 5 at speed 2 is stored as 10.
     */
    @Override public void duration(float duration) {
        super.duration(duration * speed);
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimeLineVideoEntity)) return false;
        if (!super.equals(o)) return false;
        TimeLineVideoEntity entity = (TimeLineVideoEntity) o;
        return Float.compare(entity.startVideoTime, startVideoTime) == 0
                && Float.compare(entity.speed, speed) == 0
                && Float.compare(entity.volume, volume) == 0
                && isNeedMute == entity.isNeedMute
                && videoEntity.equals(entity.videoEntity)
                && mvpEntity.equals(entity.mvpEntity)
                && transitionsEntity.equals(entity.transitionsEntity)
                && chromaEntity.equals(entity.chromaEntity)
                && maskEntity.equals(entity.maskEntity)
                && trackEntity.equals(entity.trackEntity)
                && mvpTrackEntity.equals(entity.mvpTrackEntity);
    }

    /**
     * Compares only the four playback values, ignoring parent state, the video source and every
     * child entity.
     */
    public boolean equalsJustMedia(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimeLineVideoEntity)) return false;
        TimeLineVideoEntity entity = (TimeLineVideoEntity) o;
        return Float.compare(entity.startVideoTime, startVideoTime) == 0
                && Float.compare(entity.speed, speed) == 0
                && Float.compare(entity.volume, volume) == 0
                && isNeedMute == entity.isNeedMute;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + videoEntity + StringDecoder.decode(new byte[]{}, "") +
                startVideoTime + StringDecoder.decode(new byte[]{}, "") + speed + StringDecoder.decode(new byte[]{}, "") +
                volume + StringDecoder.decode(new byte[]{}, "") + mvpEntity + StringDecoder.decode(new byte[]{}, "") +
                transitionsEntity + StringDecoder.decode(new byte[]{}, "") + chromaEntity +
                StringDecoder.decode(new byte[]{}, "") + maskEntity + StringDecoder.decode(new byte[]{}, "") +
                trackEntity + StringDecoder.decode(new byte[]{}, "") + mvpTrackEntity + "";
    }

    /**
     * Order must stay identical to the Parcel constructor's reads.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(videoEntity, flags);
        dest.writeFloat(startVideoTime);
        dest.writeFloat(speed);
        dest.writeFloat(volume);
        BaseEntity.writeBoolean(dest, isNeedMute);
        dest.writeParcelable(mvpEntity, flags);
        dest.writeParcelable(transitionsEntity, flags);
        dest.writeParcelable(chromaEntity, flags);
        dest.writeParcelable(maskEntity, flags);
        dest.writeParcelable(trackEntity, flags);
        dest.writeParcelable(mvpTrackEntity, flags);
    }

    public VideoEntity getVideoEntity() {
        return videoEntity;
    }

    public void setVideoEntity(VideoEntity videoEntity) {
        this.videoEntity = videoEntity;
    }

    public float getStartVideoTime() {
        return startVideoTime;
    }

    public void setStartVideoTime(float startVideoTime) {
        this.startVideoTime = startVideoTime;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        // Example: 10 is stored as 5.0 and 0 as 0.12.
        this.speed = Math.min(Math.max(speed, 0.12f), 5.0f);
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        // notifyValueChange runs before the new volume is stored.
        notifyValueChange();
        this.volume = volume;
    }

    public boolean isNeedMute() {
        return isNeedMute;
    }

    public void setNeedMute(boolean needMute) {
        isNeedMute = needMute;
    }

    public ChromaEntity getChromaEntity() {
        return chromaEntity;
    }

    public void setChromaEntity(ChromaEntity chromaEntity) {
        this.chromaEntity = chromaEntity;
    }


    public MVPEntity getMvpEntity() {
        return mvpEntity;
    }

    public void setMvpEntity(MVPEntity mvpEntity) {
        this.mvpEntity = mvpEntity;
    }

    public TransitionsEntity getTransitionsEntity() {
        return transitionsEntity;
    }

    public void setTransitionsEntity(TransitionsEntity transitionsEntity) {
        this.transitionsEntity = transitionsEntity;
    }


    public TrackEntity getTrackEntity() {
        return trackEntity;
    }

    public void setTrackEntity(TrackEntity trackEntity) {
        this.trackEntity = trackEntity;
    }

    public MaskEntity getMaskEntity() {
        return maskEntity;
    }

    public void setMaskEntity(MaskEntity maskEntity) {
        this.maskEntity = maskEntity;
    }

    public MVPEntity getMvpTrackEntity() {
        return mvpTrackEntity;
    }

    public void setMvpTrackEntity(MVPEntity mvpTrackEntity) {
        this.mvpTrackEntity = mvpTrackEntity;
    }

    /**
     * Passes the observer to mvp, transitions, chroma and mask; trackEntity, mvpTrackEntity and
     * videoEntity do not receive it.
     */
    @Override
    public void setChangeObserver(EntityObserver changeObserver) {
        super.setChangeObserver(changeObserver);
        mvpEntity.setChangeObserver(changeObserver);
        transitionsEntity.setChangeObserver(changeObserver);
        chromaEntity.setChangeObserver(changeObserver);
        maskEntity.setChangeObserver(changeObserver);
    }
}
