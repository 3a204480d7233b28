/*
 * Models an audio clip placed on the timeline: which audio resource it plays, the offset into that
 * resource where playback starts, and its speed, volume and mute settings. The parent's duration
 * field holds the length in source-audio seconds, and duration() divides it by speed to give the
 * length on the timeline. The trim methods and the length limit convert between the two time
 * bases. Keyframe copying, interpolation, cloning, equality and Parcel round-trips each cover
 * these fields on top of what TimeLineEntity already handles.
 */
package com.faceunity.arvideo.entity.time_line;

import kotlin.Unit;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.core.AnimationEntity;
import com.faceunity.arvideo.entity.core.BaseEntity;
import com.faceunity.arvideo.entity.res.AudioEntity;
import com.faceunity.arvideo.entity.res.VideoEntity;

import app.core.engine.project.AnimTimelineApplier;
import app.core.engine.project.InterpolationKt;
import com.google.gson.annotations.Expose;
import app.common.util.text.StringDecoder;

public class TimeLineAudioEntity extends TimeLineEntity implements AnimationEntity {

    /**
     * 音频资源
     **/
    @Expose private AudioEntity audioEntity;
    /**
     * 音频资源内的起始时间
     **/
    @Expose private float startVideoTime = 0;
    /**
     * 播放倍速
     **/
    @Expose private float speed = 1;
    /**
     * 音量 默认为1
     **/
    @Expose private float volume = 1;
    /**
     * 是否需要静音
     **/
    @Expose private boolean isNeedMute = false;

    public TimeLineAudioEntity() {
        super(6);
    }

    public TimeLineAudioEntity(Parcel in) {
        super(in);
        audioEntity = in.readParcelable(VideoEntity.class.getClassLoader());
        startVideoTime = in.readFloat();
        speed = in.readFloat();
        volume = in.readFloat();
        isNeedMute = readBoolean(in);
    }


    /**
     * The inherited duration field is set directly in source-audio seconds, so the clip covers the
     * whole resource at the current speed.
     */
    public TimeLineAudioEntity(AudioEntity audioEntity) {
        this();
        this.audioEntity = audioEntity;
        duration = audioEntity.getDuration();
    }

    public TimeLineAudioEntity(AudioEntity audioEntity, float startVideoTime, float speed, float volume, boolean isNeedMute) {
        super(6);
        this.audioEntity = audioEntity;
        this.startVideoTime = startVideoTime;
        this.speed = speed;
        this.volume = volume;
        this.isNeedMute = isNeedMute;
    }

    /**
     * Stored duration is in source seconds; for example, 10 stored seconds at speed 2 give 5
     * seconds on the timeline. Changing speed therefore changes the timeline length without
     * touching the stored value.
     */
    @Override
    public float duration() {
        return super.duration() / speed;
    }

    /**
     * Takes a timeline length and stores it multiplied by speed, the inverse of duration(): 5
     * timeline seconds at speed 2 store 10.
     */
    @Override
    public void duration(float duration) {
        super.duration(duration * speed);
    }

    public AudioEntity getAudioEntity() {
        return audioEntity;
    }

    public void setAudioEntity(AudioEntity audioEntity) {
        this.audioEntity = audioEntity;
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
        // 倍速限制在 0.12 ~ 5.0 之间
        this.speed = Math.min(Math.max(speed, 0.12F), 5.0F);
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Unlike the other setters here, this one calls notifyValueChange, and it does so before the
     * new volume is stored.
     */
    public void setVolume(float volume) {
        notifyValueChange();
        this.volume = volume;
    }

    public boolean isNeedMute() {
        return isNeedMute;
    }

    public void setNeedMute(boolean needMute) {
        isNeedMute = needMute;
    }

    /**
     * Works in timeline seconds: the longest allowed length is the audio left after
     * startVideoTime, divided by speed. Example: audio of 20s, startVideoTime 4, speed 2 gives a
     * cap of 8. If the current length is 5 and offset is +5, the result 10 is clipped to 8, which
     * stores 16 source seconds.
     */
    @Override
    public void addEndTime(float offset) {
        // 时长不超过音频资源剩余部分，且不小于0
        duration(Math.max(Math.min((audioEntity.getDuration() - startVideoTime) / speed, duration() + offset), 0.0F));
    }

    /**
     * Moves the clip's left edge and keeps its right edge fixed. The timeline offset is scaled by
     * speed into source time and then clamped. The shift that actually happened is converted back
     * to timeline time and used both to move startTime and to shorten the duration. Example at
     * speed 2 with startVideoTime 4: offset -3 gives 4 - 6, clamped to 0. The real shift is -2, so
     * startTime drops by 2 and duration grows by 2.
     */
    @Override
    public void addStartTime(float offset) {
        // 原音频起始时间
        float oldStartVideoTime = startVideoTime;
        startVideoTime = Math.max(Math.min(startVideoTime + offset * speed, audioEntity.getDuration()), 0.0F);
        // 开始时间变更偏移量（倍速转换）
        float offsetStartTime = (startVideoTime - oldStartVideoTime) / speed;
        startTime = startTime + offsetStartTime;
        // 时长变化量（倍速转换）
        float offsetEndTime = (oldStartVideoTime - startVideoTime) / speed;
        duration(duration() + offsetEndTime);
    }


    /**
     * Copies the parent fields through cloneParentAttr. It uses audioEntity.clone() instead of
     * sharing the reference, and it throws if audioEntity is null.
     */
    @Override
    public TimeLineAudioEntity clone() {
        TimeLineAudioEntity timeLineAudioEntity = new TimeLineAudioEntity();
        // 父类克隆
        cloneParentAttr(timeLineAudioEntity);
        timeLineAudioEntity.audioEntity = this.audioEntity.clone();
        timeLineAudioEntity.speed = this.speed;
        timeLineAudioEntity.volume = this.volume;
        timeLineAudioEntity.isNeedMute = this.isNeedMute;
        timeLineAudioEntity.startVideoTime = this.startVideoTime;
        return timeLineAudioEntity;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + audioEntity
                + StringDecoder.decode(new byte[]{}, "") + startVideoTime
                + StringDecoder.decode(new byte[]{}, "") + speed
                + StringDecoder.decode(new byte[]{}, "") + volume
                + StringDecoder.decode(new byte[]{}, "") + isNeedMute
                + StringDecoder.decode(new byte[]{}, "") + mode
                + StringDecoder.decode(new byte[]{}, "") + startTime
                + StringDecoder.decode(new byte[]{}, "") + duration
                + StringDecoder.decode(new byte[]{}, "") + shaderParameter
                + StringDecoder.decode(new byte[]{}, "") + frameMap
                + StringDecoder.decode(new byte[]{}, "") + animEntity
                + StringDecoder.decode(new byte[]{}, "") + observer
                + StringDecoder.decode(new byte[]{}, "") + animTran + "";
    }

    @Override
    public void setValue(BaseEntity target) {
        AnimationEntity.super.setValue(target);
    }

    /**
     * 拷贝节点，存储数据
     *
     * @param fromTarget 被修改的节点
     * @param toTarget   保存节点
     */
    @Override
    public void setValue(BaseEntity fromTarget, BaseEntity toTarget) {
        setValue((TimeLineAudioEntity) fromTarget, (TimeLineAudioEntity) toTarget);
    }

    /**
     * Values flow from toTarget into fromTarget. The audio resource is copied through
     * setChildValue, and the four playback fields are assigned directly.
     */
    public void setValue(TimeLineAudioEntity fromTarget, TimeLineAudioEntity toTarget) {
        super.setValue(fromTarget, toTarget);
        setChildValue(fromTarget.audioEntity, toTarget.audioEntity);
        fromTarget.speed = toTarget.speed;
        fromTarget.volume = toTarget.volume;
        fromTarget.isNeedMute = toTarget.isNeedMute;
        fromTarget.startVideoTime = toTarget.startVideoTime;
    }

    /**
     * Requires parent equality plus equal audio resources. Float.compare counts NaN as equal to
     * itself and treats 0.0 and -0.0 as different.
     */
    @Override
    public boolean equals(Object target) {
        if (this == target) return true;
        if (!(target instanceof TimeLineAudioEntity)) return false;
        if (!super.equals(target)) return false;
        TimeLineAudioEntity that = (TimeLineAudioEntity) target;
        return Float.compare(that.startVideoTime, startVideoTime) == 0 &&
                Float.compare(that.speed, speed) == 0 &&
                Float.compare(that.volume, volume) == 0 &&
                isNeedMute == that.isNeedMute &&
                audioEntity.equals(that.audioEntity);
    }

    /**
     * Compares only the four playback settings. It skips both the parent fields and the audio
     * resource, so two clips of different audio can match.
     */
    public boolean equalsJustMedia(Object target) {
        if (this == target) return true;
        if (!(target instanceof TimeLineAudioEntity)) return false;
        TimeLineAudioEntity that = (TimeLineAudioEntity) target;
        return Float.compare(that.startVideoTime, startVideoTime) == 0 &&
                Float.compare(that.speed, speed) == 0 &&
                Float.compare(that.volume, volume) == 0 &&
                isNeedMute == that.isNeedMute;
    }


    /**
     * Returns the volume after the animations have been applied. The one-element array lets the
     * lambda change the value, since a lambda cannot assign to a captured local. Without an
     * animTran the stored volume is returned as it is.
     */
    public float volume() {
        AnimTimelineApplier animTran = this.animTran;
        if (animTran != null) {
            float[] fArray = new float[]{volume};
            animTran.applyAnimations((type, phase, progress) -> applyAnimVolume(fArray, type, phase, progress));
            return fArray[0];
        }
        return volume;
    }

    @Override
    public void setFrameValue(BaseEntity target) {
        AnimationEntity.super.setFrameValue(target);
    }

    @Override
    public void setFrameValue(BaseEntity fromTarget, BaseEntity toTarget, float percent) {
        setFrameValue((TimeLineAudioEntity) fromTarget, (TimeLineAudioEntity) toTarget, percent);
    }

    /**
     * 计算两帧之间的插值
     *
     * @param fromTarget 开始帧
     * @param toTarget   结束帧
     * @param percent    百分比
     */
    public void setFrameValue(TimeLineAudioEntity fromTarget, TimeLineAudioEntity toTarget, float percent) {
        super.setParentFrameValue(fromTarget, toTarget, percent);

        volume = InterpolationKt.lerp(fromTarget.volume, toTarget.volume, percent);
    }

    /**
     * The write order must match the Parcel constructor's read order exactly: parent data, audio,
     * startVideoTime, speed, volume, mute.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(audioEntity, flags);
        dest.writeFloat(startVideoTime);
        dest.writeFloat(speed);
        dest.writeFloat(volume);
        writeBoolean(dest, isNeedMute);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * AlphaAdd and AlphaDel both add an offset eased from 0 toward -volume according to dur, which
     * lowers the value held in base[0]. Other animation types leave base unchanged. It returns
     * Unit because applyAnimations takes a Kotlin function.
     */
    public Unit applyAnimVolume(float[] base, AnimTimelineApplier.AnimType type, AnimTimelineApplier.AnimPhase phase, Float dur) {
        switch (type) {
            case AlphaAdd:
                base[0] += InterpolationKt.easeLerpClamped(0, -this.volume, dur);
                break;
            case AlphaDel:
                base[0] += InterpolationKt.easeLerpClamped(0, -this.volume, dur);
                break;
        }
        return Unit.INSTANCE;
    }


    public static final Parcelable.Creator<TimeLineAudioEntity> CREATOR = new Parcelable.Creator<TimeLineAudioEntity>() {
        @Override
        public TimeLineAudioEntity createFromParcel(Parcel source) {
            return new TimeLineAudioEntity(source);
        }

        @Override
        public TimeLineAudioEntity[] newArray(int size) {
            return new TimeLineAudioEntity[size];
        }
    };
}
