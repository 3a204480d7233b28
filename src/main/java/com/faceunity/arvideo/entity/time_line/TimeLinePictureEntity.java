/*
 * Holds one picture clip on the timeline as a bundle of child entities: the picture resource, its
 * placement MVP, a transition, a chroma key, a mask, a tracking MVP and a track point. Keyframe
 * animation runs through setFrameValue, which blends the parent values and then the mask and both
 * MVPs between two keyframes, while setValue passes matching child pairs to setChildValue. The
 * parent's animTran is shared with the placement MVP and the mask through bindAnimTran, which the
 * default constructor and clone run once the children exist. Parcel support writes the parent
 * first and then the children in a fixed order that the Parcel constructor reads back.
 */
package com.faceunity.arvideo.entity.time_line;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.ChromaEntity;
import com.faceunity.arvideo.entity.MVPEntity;
import com.faceunity.arvideo.entity.MaskEntity;
import com.faceunity.arvideo.entity.TrackEntity;
import com.faceunity.arvideo.entity.core.AnimationEntity;
import com.faceunity.arvideo.entity.core.BaseEntity;
import com.faceunity.arvideo.entity.core.EntityObserver;
import com.faceunity.arvideo.entity.res.PictureEntity;

import com.google.gson.annotations.Expose;
import app.common.util.text.StringDecoder;

/**
 * <b>功能描述：</b>图片素材类型轨道点
 * <p>
 */
public class TimeLinePictureEntity extends TimeLineEntity implements AnimationEntity {

    /**
     * 图片素材
     */
    @Expose
    private PictureEntity pictureEntity;
    /**
     * 图片位置
     */
    @Expose
    private MVPEntity mvpEntity;
    /**
     * 转场
     */
    @Expose
    private TransitionsEntity transitionsEntity;
    /**
     * 色度抠图
     */
    @Expose
    private ChromaEntity chromaEntity;
    /**
     * 蒙层
     */
    @Expose
    private MaskEntity maskEntity;
    /**
     * 跟踪MVP数据
     */
    @Expose
    private MVPEntity mvpTrackEntity;
    /**
     * 跟踪点
     */
    @Expose
    private TrackEntity trackEntity;

    /**
     * <b>功能描述：</b> 功能描述：默认构造函数
     * <p>
     *
     */
    public TimeLinePictureEntity() {
        // Every child starts non-null: a fresh transition, placement MVP, tracking MVP and track
        // point, the none mask, and a chroma key built from Color.TRANSPARENT and 0.25F.
        // bindAnimTran runs last because it calls into mvpEntity and maskEntity, which must
        // already exist.
        super(2);
        transitionsEntity = new TransitionsEntity();
        mvpEntity = new MVPEntity();
        chromaEntity = new ChromaEntity(Color.TRANSPARENT, 0.25F);
        mvpTrackEntity = new MVPEntity();
        trackEntity = new TrackEntity();
        maskEntity = MaskEntity.createNoneMaskEntity();
        bindAnimTran();

    }

    /**
     * <b>功能描述：</b> 功能描述：构造函数
     * <p>
     *
     */
    public TimeLinePictureEntity(PictureEntity pictureEntity) {
        // this() runs first, so the defaults and the animTran binding are in place before the
        // picture is set. The picture takes no part in the binding, so setting it afterward needs
        // no rebind.
        this();
        this.pictureEntity = pictureEntity;
    }

    /**
     * <b>功能描述：</b> 功能描述：全参数构造函数
     * <p>
     */
    public TimeLinePictureEntity(PictureEntity pictureEntity, MVPEntity mvpEntity,
                                 TransitionsEntity transitionsEntity, ChromaEntity chromaEntity,
                                 MaskEntity maskEntity, MVPEntity mvpTrackEntity, TrackEntity trackEntity) {
        // Stores each argument as given, with no null replacement. Each later method that
        // dereferences a child (equals, clone, setChangeObserver, setFrameValue, bindAnimTran)
        // therefore needs these arguments to be non-null.
        super(2);
        this.pictureEntity = pictureEntity;
        this.mvpEntity = mvpEntity;
        this.transitionsEntity = transitionsEntity;
        this.chromaEntity = chromaEntity;
        this.maskEntity = maskEntity;
        this.mvpTrackEntity = mvpTrackEntity;
        this.trackEntity = trackEntity;
    }

    @Override
    public void bindAnimTran() {
        // After the parent sets up animTran, the placement MVP and the mask receive that same
        // reference, so all three share it.
        super.bindAnimTran();
        mvpEntity.setAnimTran(animTran);
        maskEntity.setAnimTran(animTran);
    }

    @Override
    public TimeLinePictureEntity clone() {
        // The copy is built through the default constructor, gets the parent attributes, and then
        // has each of the seven children replaced by its own clone, so no child object is shared
        // with this entry. bindAnimTran runs last so the copied MVP and mask point at the clone's
        // animTran.
        TimeLinePictureEntity clone = new TimeLinePictureEntity();
        cloneParentAttr(clone);
        clone.pictureEntity = this.pictureEntity.clone();
        clone.mvpEntity = this.mvpEntity.clone();
        clone.transitionsEntity = this.transitionsEntity.clone();
        clone.chromaEntity = this.chromaEntity.clone();
        clone.maskEntity = this.maskEntity.clone();
        clone.trackEntity = this.trackEntity.clone();
        clone.mvpTrackEntity = this.mvpTrackEntity.clone();
        clone.bindAnimTran();
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        // Returns true only when the other object is a TimeLinePictureEntity, the parent fields
        // match, and all seven children are equal by their own equals. The children are
        // dereferenced directly, so a null child on this side throws NullPointerException.
        if (this == o) return true;
        if (!(o instanceof TimeLinePictureEntity)) return false;
        if (!super.equals(o)) return false;
        TimeLinePictureEntity entity = (TimeLinePictureEntity) o;
        return pictureEntity.equals(entity.pictureEntity)
                && mvpEntity.equals(entity.mvpEntity)
                && transitionsEntity.equals(entity.transitionsEntity)
                && chromaEntity.equals(entity.chromaEntity)
                && maskEntity.equals(entity.maskEntity)
                && trackEntity.equals(entity.trackEntity)
                && mvpTrackEntity.equals(entity.mvpTrackEntity);
    }

    public ChromaEntity getChromaEntity() {
        return chromaEntity;
    }

    public MaskEntity getMaskEntity() {
        return maskEntity;
    }

    public MVPEntity getMvpEntity() {
        return mvpEntity;
    }

    public MVPEntity getMvpTrackEntity() {
        return mvpTrackEntity;
    }

    public PictureEntity getPictureEntity() {
        return pictureEntity;
    }

    public TrackEntity getTrackEntity() {
        return trackEntity;
    }

    public TransitionsEntity getTransitionsEntity() {
        return transitionsEntity;
    }

    @Override
    public void setChangeObserver(EntityObserver changeObserver) {
        // Hands the observer to the parent and to the picture, placement MVP, transition, chroma
        // and mask children, so edits to any of them reach the same observer. trackEntity and
        // mvpTrackEntity are not registered here.
        super.setChangeObserver(changeObserver);
        pictureEntity.setChangeObserver(changeObserver);
        mvpEntity.setChangeObserver(changeObserver);
        transitionsEntity.setChangeObserver(changeObserver);
        chromaEntity.setChangeObserver(changeObserver);
        maskEntity.setChangeObserver(changeObserver);
    }

    public void setChromaEntity(ChromaEntity chromaEntity) {
        this.chromaEntity = chromaEntity;
    }

    @Override
    public void setFrameValue(BaseEntity startEntity, BaseEntity endEntity, float percent) {
        // Narrows the generic keyframe call; passing any other BaseEntity subtype throws
        // ClassCastException.
        setFrameValue((TimeLinePictureEntity) startEntity, (TimeLinePictureEntity) endEntity, percent);
    }

    public void setFrameValue(TimeLinePictureEntity startEntity, TimeLinePictureEntity endEntity, float percent) {
        // Parent keyframe values are blended first. Then the mask, the placement MVP and the
        // tracking MVP each interpolate between the matching children of the two keyframes at the
        // same percent, and the other children are left untouched.
        super.setParentFrameValue(startEntity, endEntity, percent);
        maskEntity.setFrameValue(startEntity.maskEntity, endEntity.maskEntity, percent);
        mvpEntity.setFrameValue(startEntity.mvpEntity, endEntity.mvpEntity, percent);
        mvpTrackEntity.setFrameValue(startEntity.mvpTrackEntity, endEntity.mvpTrackEntity, percent);
    }

    public void setMaskEntity(MaskEntity maskEntity) {
        this.maskEntity = maskEntity;
    }

    public void setMvpEntity(MVPEntity mvpEntity) {
        this.mvpEntity = mvpEntity;
    }

    public void setMvpTrackEntity(MVPEntity mvpTrackEntity) {
        this.mvpTrackEntity = mvpTrackEntity;
    }

    public void setPictureEntity(PictureEntity pictureEntity) {
        this.pictureEntity = pictureEntity;
    }

    public void setTrackEntity(TrackEntity trackEntity) {
        this.trackEntity = trackEntity;
    }

    public void setTransitionsEntity(TransitionsEntity transitionsEntity) {
        this.transitionsEntity = transitionsEntity;
    }

    @Override
    public void setValue(BaseEntity startEntity, BaseEntity endEntity) {
        // Same narrowing as setFrameValue; an argument of another type throws ClassCastException.
        setValue((TimeLinePictureEntity) startEntity, (TimeLinePictureEntity) endEntity);
    }

    public void setValue(TimeLinePictureEntity startEntity, TimeLinePictureEntity endEntity) {
        // Copies the parent values first, then passes each pair of matching children (chroma,
        // mask, both MVPs, picture, transition) to setChildValue; trackEntity is not included.
        super.setValue(startEntity, endEntity);
        setChildValue(startEntity.chromaEntity, endEntity.chromaEntity);
        setChildValue(startEntity.maskEntity, endEntity.maskEntity);
        setChildValue(startEntity.mvpEntity, endEntity.mvpEntity);
        setChildValue(startEntity.mvpTrackEntity, endEntity.mvpTrackEntity);
        setChildValue(startEntity.pictureEntity, endEntity.pictureEntity);
        setChildValue(startEntity.transitionsEntity, endEntity.transitionsEntity);
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") +
                pictureEntity +
                StringDecoder.decode(new byte[]{}, "") +
                mvpEntity +
                StringDecoder.decode(new byte[]{}, "") +
                transitionsEntity +
                StringDecoder.decode(new byte[]{}, "") +
                chromaEntity +
                StringDecoder.decode(new byte[]{}, "") +
                maskEntity +
                StringDecoder.decode(new byte[]{}, "") +
                shaderParameter +
                StringDecoder.decode(new byte[]{}, "") +
                frameMap +
                StringDecoder.decode(new byte[]{}, "") +
                animEntity +
                StringDecoder.decode(new byte[]{}, "") +
                trackEntity +
                StringDecoder.decode(new byte[]{}, "") +
                mvpTrackEntity +
                "";
    }

    /**
     * Android recreates instances from a Parcel through this field. newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<TimeLinePictureEntity> CREATOR = new Parcelable.Creator<TimeLinePictureEntity>() {
        @Override
        public TimeLinePictureEntity createFromParcel(Parcel in) {
            return new TimeLinePictureEntity(in);
        }

        @Override
        public TimeLinePictureEntity[] newArray(int size) {
            return new TimeLinePictureEntity[size];
        }
    };

    /**
     * <b>功能描述：</b> 功能描述：序列化构造函数
     * <p>
     */
    public TimeLinePictureEntity(Parcel in) {
        // Reads the parent data first, then the seven children in exactly the order writeToParcel
        // wrote them, with trackEntity before mvpTrackEntity. Changing the order on one side only
        // would load data into the wrong fields.
        super(in);
        pictureEntity = in.readParcelable(PictureEntity.class.getClassLoader());
        mvpEntity = in.readParcelable(MVPEntity.class.getClassLoader());
        transitionsEntity = in.readParcelable(TransitionsEntity.class.getClassLoader());
        chromaEntity = in.readParcelable(ChromaEntity.class.getClassLoader());
        maskEntity = in.readParcelable(MaskEntity.class.getClassLoader());
        trackEntity = in.readParcelable(TrackEntity.class.getClassLoader());
        mvpTrackEntity = in.readParcelable(MVPEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first, so the Parcel constructor can read that data back through
        // super(in) before it reads the children.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(pictureEntity, flags);
        dest.writeParcelable(mvpEntity, flags);
        dest.writeParcelable(transitionsEntity, flags);
        dest.writeParcelable(chromaEntity, flags);
        dest.writeParcelable(maskEntity, flags);
        dest.writeParcelable(trackEntity, flags);
        dest.writeParcelable(mvpTrackEntity, flags);
    }
}
