/*
 * Holds one clip on an editing timeline: a mode tag, a start time and a duration (the end is
 * derived as their sum), shader parameters, an animation entity and a time-keyed map of keyframe
 * snapshots. The shifting helpers clamp start at zero, and the trim helpers keep duration from
 * going negative. Cloning copies the child parts, then gives the copy its own AnimTimelineApplier
 * and rebinds it. For a Parcel, the keyframe map is carried as a Gson JSON string, and the Parcel
 * constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.faceunity.arvideo.entity.time_line;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.AnimEntity;
import com.faceunity.arvideo.entity.ShaderParameter;
import com.faceunity.arvideo.entity.core.AnimationEntity;
import com.faceunity.arvideo.entity.core.BaseEntity;
import com.faceunity.arvideo.entity.core.EntityObserver;

import java.util.TreeMap;

import app.core.engine.project.AnimTimelineApplier;
import app.sticker.json.TimeLineMapType;
import app.sticker.json.JsonManager;
import com.google.gson.annotations.Expose;
import app.common.util.text.StringDecoder;

public class TimeLineEntity extends BaseEntity {
  /**
   * Mode tags stored in mode. The constructor special-cases only mode_filter (the literal 3) and
   * mode_audio, and the subclasses pass mode_mesh_track and mode_face_track as literals.
   */
  public static final int mode_video = 1;
  public static final int mode_picture = 2;
  public static final int mode_filter = 3;
  public static final int mode_adjust = 4;
  public static final int mode_text = 5;
  public static final int mode_audio = 6;
  public static final int mode_tone = 7;
  public static final int mode_effect_mosaic = 8;
  public static final int mode_effect_lens = 9;
  public static final int mode_effect_blur = 10;
  public static final int mode_mesh_track = 11;
  public static final int mode_face_track = 12;
  public static final int mode_sticker = 13;
  @Expose public final int mode;
  @Expose public float startTime;//开始时间
  @Expose public float duration;//持续的时间
  @Expose public ShaderParameter shaderParameter;
  @Expose public AnimEntity animEntity;
  /**
   * 关键帧信息
   */
  @Expose public TreeMap<Float, TimeLineEntity> frameMap;

  public TimeLineEntity(int mode) {
    //创建所需的组件
    this.mode = mode;
    // Filter clips get a ShaderParameter built with explicit arguments, and every other mode uses
    // the no-arg one.
    shaderParameter = mode == 3 ? new ShaderParameter(401, 801) : new ShaderParameter();
    frameMap = new TreeMap<>();
    animEntity = mode == mode_audio ? AnimEntity.createAudioAnimEntity() :
      new AnimEntity();

    // Each entity owns an applier built around itself, and clones replace it rather than share it.
    animTran = new AnimTimelineApplier(this);
  }

  public TimeLineEntity(Parcel in) {
    //创建所需的组件
    mode = in.readInt();
    startTime = in.readFloat();
    duration = in.readFloat();
    shaderParameter = in.readParcelable(ShaderParameter.class.getClassLoader());
    JsonManager jsonManager = JsonManager.INSTANCE;
    // The keyframe map was written as JSON, so Gson rebuilds it using the TreeMap type token. A
    // null string makes fromJson return null, which the fallback below replaces with an empty map.
    frameMap = jsonManager.gson.fromJson(in.readString(), new TimeLineMapType().getType());
    if (frameMap == null) {
      frameMap = new TreeMap();
    }
    animEntity = in.readParcelable(AnimEntity.class.getClassLoader());
  }

  /**
   * 增加结束时间
   */
  public void addEndTime(float d) {
    // Moves the end while start stays put, with duration floored at zero. For example, duration 3
    // with d = -5 gives 0, not -2.
    duration(Math.max(duration() + d, 0));
  }

  public void addStartAndEndTime(float time) {
    // Moves the whole clip: duration is untouched, so endTime shifts by the same amount unless
    // start hits the zero floor.
    startTime = Math.max(startTime + time, 0);
  }

  public void addStartTime(float s) {
    float oldStart = startTime;//记录开始的时间
    // Start is clamped into [0, endTime] and duration absorbs the change, so the end stays fixed.
    // Example: start 2, duration 5 (end 7) with s = -3 gives start 0 and duration 7, while s = 10
    // gives start 7 and duration 0.
    startTime = Math.max(Math.min(s + startTime, endTime()), 0);
    duration(duration() + oldStart - startTime);//长度发生变化
  }

  @Override
  public void bindAnimTran() {
    super.bindAnimTran();
    // Hands this entity's applier to the shader parameters as well.
    shaderParameter.setAnimTran(animTran);
  }

  /**
   * 将自己的结构数据拷出副本
   */
  @Override
  public TimeLineEntity clone() {
    // Built fresh from mode so the constructor defaults exist before cloneParentAttr overwrites
    // them.
    TimeLineEntity c = new TimeLineEntity(mode);
    cloneParentAttr(c);
    return c;
  }

  public TimeLineEntity cloneNotFrame() {
    TimeLineEntity clone = clone();
    // Clears only the copy's map: cloneParentAttr gave it its own TreeMap, so the source keeps its
    // keyframes.
    clone.frameMap.clear();
    return clone;
  }

  public void cloneParentAttr(TimeLineEntity c) {
    c.startTime = this.startTime;
    c.duration = this.duration;
    c.shaderParameter = this.shaderParameter.clone();
    // TreeMap.clone is shallow, so the copy has its own map but holds the same keyframe
    // TimeLineEntity objects as this one.
    c.setFrameMap((TreeMap<Float, TimeLineEntity>) this.frameMap.clone());
    c.animEntity = this.animEntity.clone();
    // The copy gets a new applier built around itself, and bindAnimTran then wires that applier
    // into the copy's cloned shader parameters.
    c.animTran = new AnimTimelineApplier(c);
    c.bindAnimTran();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public float duration() {
    return duration;
  }

  public void duration(float duration) {
    this.duration = duration;
  }

  public float endTime() {
    return startTime + duration();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TimeLineEntity)) return false;
    TimeLineEntity that = (TimeLineEntity) o;
    // Floats are compared with Float.compare, so NaN equals NaN and 0.0 differs from -0.0.
    // Keyframes are left to frameEquals.
    return mode == that.mode &&
      Float.compare(that.startTime, startTime) == 0 &&
      Float.compare(that.duration, duration) == 0 &&
      shaderParameter.equals(that.shaderParameter) &&
      animEntity.equals(that.animEntity);
  }

  public boolean frameEquals(TimeLineEntity t) {
    //包括脚本的値如果有关键帧不同，也需要判断为不同
    return frameMap.equals(t.frameMap);
  }

  public AnimEntity getAnimEntity() {
    return animEntity;
  }

  public TreeMap<Float, TimeLineEntity> getFrameMap() {
    return frameMap;
  }

  public int getMode() {
    return mode;
  }

  public ShaderParameter getShaderParameter() {
    return shaderParameter;
  }

  public float getStartTime() {
    return startTime;
  }

  public void setAnimEntity(AnimEntity animEntity) {
    this.animEntity = animEntity;
  }

  @Override
  public void setChangeObserver(EntityObserver changeObserver) {
    super.setChangeObserver(changeObserver);
    // Pushes the same observer down to the shader parameters and the animation entity, so changes
    // in those parts reach it too.
    shaderParameter.setChangeObserver(changeObserver);
    animEntity.setChangeObserver(changeObserver);
  }

  public void setChildValue(BaseEntity out, BaseEntity in) {
    // Copies only when the target is an AnimationEntity and leaves any other target unchanged.
    if (out instanceof AnimationEntity) {
      ((AnimationEntity) out).setValue(in);
    }
  }

  public void setFrameMap(TreeMap<Float, TimeLineEntity> frameMap) {
    this.frameMap = frameMap;
  }

  /**
   * 根据自身的变换，保证关键帧的配置与父对象差距一致
   */
  public void setParentFrameValue(TimeLineEntity origin, TimeLineEntity end, float startTime) {
    // Only the shader parameters are adjusted, from the origin and end keyframes at the given
    // time.
    shaderParameter.setFrameValue(origin.shaderParameter, end.shaderParameter, startTime);
  }

  public void setShaderParameter(ShaderParameter shaderParameter) {
    this.shaderParameter = shaderParameter;
  }

  /**
   * @param start 开始时间，结束时间通过duration进行计算
   */
  public void setStartAndEndTime(float start) {
    // Unlike setStartTime, this floors start at zero. Duration is kept, so the end moves with the
    // start.
    startTime = Math.max(start, 0);
  }

  public void setStartTime(float startTime) {
    this.startTime = startTime;
  }

  public void setValue(TimeLineEntity o, TimeLineEntity t) {
    // Copies from t into o, not into this. Timing is assigned directly, and the parts go through
    // setChildValue.
    o.startTime = t.startTime;
    o.duration = t.duration;
    setChildValue(o.shaderParameter, t.shaderParameter);
    setChildValue(o.animEntity, t.animEntity);
  }

  @Override
  public String toString() {
    return StringDecoder.decode(new byte[]{}, "") +
      mode +
      StringDecoder.decode(new byte[]{}, "") +
      startTime +
      StringDecoder.decode(new byte[]{}, "") +
      duration +
      StringDecoder.decode(new byte[]{}, "") +
      shaderParameter +
      StringDecoder.decode(new byte[]{}, "") +
      frameMap +
      StringDecoder.decode(new byte[]{}, "") +
      animEntity +
      "";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This field order is the wire format that the Parcel constructor reads back.
    dest.writeInt(mode);
    dest.writeFloat(startTime);
    dest.writeFloat(duration);
    dest.writeParcelable(shaderParameter, flags);
    JsonManager jsonManager = JsonManager.INSTANCE;
    // The keyframe map is written as one JSON string rather than as parcelables.
    dest.writeString(jsonManager.gson.toJson(frameMap));
    dest.writeParcelable(animEntity, flags);
  }

  public static final Parcelable.Creator<TimeLineEntity> CREATOR
    = new Parcelable.Creator<TimeLineEntity>() {
    @Override
    public TimeLineEntity createFromParcel(Parcel in) {
      return new TimeLineEntity(in);
    }

    @Override
    public TimeLineEntity[] newArray(int size) {
      return new TimeLineEntity[size];
    }
  };
}
