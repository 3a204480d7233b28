/*
 * Describes one source video for the editor: its original and output sizes, rotation, duration,
 * frame rate, audio flag, frame and keyframe timestamps, and a content hash of the file. Creating
 * it from a path hashes the file and makes a per-hash folder, and every derived file path (page,
 * face info, audio, frame images, mesh-track and mask files) is built under that folder by
 * srcPath(). It travels between components as a Parcelable whose write and read orders must match
 * field for field, and clone() gives it a copy with its own timestamp lists.
 */
package com.faceunity.arvideo.entity.res;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.core.BaseEntity;
import com.faceunity.arvideo.entity.core.ResEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.core.engine.project.FileUtils;
import app.core.engine.project.HashUtils;
import app.common.util.text.BuilderStringDecoder;
import app.common.util.text.StringDecoder;
import com.google.gson.annotations.Expose;

public class VideoEntity extends ResEntity {
    /**
     * Parcelable factory; createFromParcel goes through the Parcel constructor, so it never
     * rehashes the file or creates folders.
     */
    public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel source) {
            return new VideoEntity(source);
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };
    /**
     * 原视频的宽度
     */
    @Expose
    private int originWidth;
    /**
     * 原视频的高度
     */
    @Expose
    private int originHeight;
    /**
     * 输出的视频宽度
     */
    @Expose
    private int outputWidth;
    /**
     * 输出的视频高度
     */
    @Expose
    private int outputHeight;
    /**
     * 原视频的文件路径
     */
    @Expose
    private String originPath;
    /**
     * 原视频的 md5 哈希值
     */
    @Expose
    private String md5Hashcode;
    /**
     * 原视频是否有音轨
     */
    @Expose
    private boolean isHaveAudio = false;
    /**
     * 视频 rotation
     */
    @Expose
    private int rotation;
    /**
     * 视频的时长
     */
    @Expose
    private float duration;
    /**
     * 视频的实际帧率
     */
    @Expose
    private float frameRate;
    /**
     * 视频的每帧对应的时间戳
     */
    @Expose(serialize = false, deserialize = false)
    private List<Long> mFrameTimeStamps = new ArrayList<>();
    /**
     * 视频的关键帧对应的时间戳
     */
    @Expose(serialize = false, deserialize = false)
    private List<Long> mKeyFrameTimeStamps = new ArrayList<>();

    /**
     * Used only by clone(), so a copy is built without hashing the file or touching the disk as
     * the path constructor does.
     */
    private VideoEntity() {
        super();
    }

    public VideoEntity(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; adding or reordering a
        // field on one side alone shifts every later value.
        this.originWidth = in.readInt();
        this.originHeight = in.readInt();
        this.outputWidth = in.readInt();
        this.outputHeight = in.readInt();
        this.originPath = in.readString();
        this.md5Hashcode = in.readString();
        this.isHaveAudio = BaseEntity.readBoolean(in);
        this.rotation = in.readInt();
        this.duration = in.readFloat();
        this.frameRate = in.readFloat();
        // readList fills the lists the field initializers have already created before this body
        // runs.
        in.readList(mFrameTimeStamps, Long.class.getClassLoader());
        in.readList(mKeyFrameTimeStamps, Long.class.getClassLoader());
    }

    /**
     * 新建一个视频实体
     */
    public VideoEntity(String originPath) {
        super();
        // Sets the path, computes md5Hashcode from the file and ensures the srcPath() folder
        // exists.
        updateOriginPath(originPath);
    }

    /**
     * srcPath用来存储与该视频相关的资源，比如音频文件、mesh_track文件等
     *
     * srcPath内容：/[md5Hashcode]/
     *
     * @return String
     */
    public String srcPath() {
        // Joins FileUtils.albumDir and a separator with md5Hashcode and another separator, so two
        // entities for identical file content share one folder.
        return BuilderStringDecoder.join(new StringBuilder().append(FileUtils.albumDir).append(File.separator),
                md5Hashcode, File.separator);
    }

    /**
     * 视频宽度，旋转后的
     *
     * @return int
     */
    public int videoWidth() {
        // Only rotation 0 or 180 keeps the output size; any other value swaps it, e.g. output
        // 1920x1080 at rotation 90 gives width 1080 and height 1920.
        return (rotation == 0 || rotation == 180) ? outputWidth : outputHeight;
    }

    /**
     * 视频高度，旋转后的
     *
     * @return int
     */
    public int videoHeight() {
        return (rotation == 0 || rotation == 180) ? outputHeight : outputWidth;
    }


    /**
     * 页面文件路径
     */
    public String pagePath() {
        // The file name is the hash of md5Hashcode plus a fixed suffix, so each video gets a
        // stable, distinct name per resource kind; faceInfoPath and audioPath follow the same
        // scheme.
        return srcPath() + HashUtils.hashString(md5Hashcode + "page");
    }

    /**
     * 人脸数据文件路径
     */
    public String faceInfoPath() {
        return srcPath() + HashUtils.hashString(md5Hashcode
                + "faceInfo");
    }

    /**
     * 音频文件路径
     */
    public String audioPath() {
        return srcPath() + HashUtils.hashString(md5Hashcode + "audio");
    }

    /**
     * 获取视频某帧图片路径地址
     * 
     * @param keyFrameTime 当前帧时间戳
     */
    public String frameImagePath(Float keyFrameTime) {
        // The Float is concatenated as text, e.g. hash "abc" and 1.5 give srcPath()+"abc_1.5.png";
        // a null argument yields "abc_null.png".
        return srcPath() + md5Hashcode + "_" + keyFrameTime + ".png";
    }

    /**
     * 新生成的 mask id
     */
    public String createMaskID(int type) {
        // Type 2 gives "2_" followed by the current epoch milliseconds; two calls with the same
        // type in the same millisecond return the same id.
        return type + "_" + System.currentTimeMillis();
    }

    /**
     * 临时文件
     */
    public String tempTriInfo() {
        return srcPath() + md5Hashcode + "_temp_tri";
    }

    public String tempMeshTrackInfo() {
        return srcPath() + md5Hashcode + "_temp_mesh_track";
    }

    /**
     * 本地视频的 triInfo
     */
    public String meshTrackTriInfo(String id) {
        // Unlike the temp files keyed by md5Hashcode, these paths are keyed by the caller's id,
        // such as one from createMaskID, so several mesh tracks and masks can share one video
        // folder.
        return srcPath() + id + "_tri";
    }

    /**
     * 本地视频的 meshTrack
     */
    public String meshTrackInfo(String id) {
        return srcPath() + id + "_mesh_track";
    }

    /**
     * 本地视频的 mask
     */
    public String meshPelreToImage(String id) {
        return srcPath() + id + "_mask.png";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Concatenates originWidth through duration, each preceded by a StringDecoder.decode
        // result; frameRate and the timestamp lists are left out.
        return StringDecoder.decode(new byte[] {}, "") + originWidth + StringDecoder.decode(new byte[] {}, "")
                + originHeight + StringDecoder.decode(new byte[] {}, "")
                + outputWidth + StringDecoder.decode(new byte[] {}, "")
                + outputHeight + StringDecoder.decode(new byte[] {}, "")
                + originPath + "" + StringDecoder.decode(new byte[] {}, "")
                + md5Hashcode + "" + StringDecoder.decode(new byte[] {}, "")
                + isHaveAudio + StringDecoder.decode(new byte[] {}, "")
                + rotation + StringDecoder.decode(new byte[] {}, "")
                + duration + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the wire format read back by the Parcel constructor.
        dest.writeInt(this.originWidth);
        dest.writeInt(this.originHeight);
        dest.writeInt(this.outputWidth);
        dest.writeInt(this.outputHeight);
        dest.writeString(this.originPath);
        dest.writeString(this.md5Hashcode);
        // The boolean goes through BaseEntity.writeBoolean and is read back with
        // BaseEntity.readBoolean, so both sides must keep using that pair.
        BaseEntity.writeBoolean(dest, this.isHaveAudio);
        dest.writeInt(this.rotation);
        dest.writeFloat(this.duration);
        dest.writeFloat(this.frameRate);
        dest.writeList(this.mFrameTimeStamps);
        dest.writeList(this.mKeyFrameTimeStamps);
    }

    @Override
    public VideoEntity clone() {
        VideoEntity videoEntity = new VideoEntity();
        videoEntity.originWidth = this.originWidth;
        videoEntity.originHeight = this.originHeight;
        videoEntity.outputWidth = this.outputWidth;
        videoEntity.outputHeight = this.outputHeight;
        videoEntity.md5Hashcode = this.md5Hashcode;
        videoEntity.originPath = this.originPath;
        videoEntity.isHaveAudio = this.isHaveAudio;
        videoEntity.rotation = this.rotation;
        videoEntity.duration = this.duration;
        videoEntity.frameRate = this.frameRate;

        // Fresh lists make the clone's timestamps independent of this instance; the Long elements
        // are immutable, so sharing them is harmless.
        videoEntity.mFrameTimeStamps = new ArrayList<>();
        for (int i = 0; i < mFrameTimeStamps.size(); i++) {
            videoEntity.mFrameTimeStamps.add(mFrameTimeStamps.get(i));
        }

        videoEntity.mKeyFrameTimeStamps = new ArrayList<>();
        for (int i = 0; i < mKeyFrameTimeStamps.size(); i++) {
            videoEntity.mKeyFrameTimeStamps.add(mKeyFrameTimeStamps.get(i));
        }

        return videoEntity;
    }

    public int getOriginWidth() {
        return originWidth;
    }

    public void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    public int getOriginHeight() {
        return originHeight;
    }

    public void setOriginHeight(int originHeight) {
        this.originHeight = originHeight;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public String getOriginPath() {
        return originPath;
    }

    /**
     * Must assign md5Hashcode before srcPath() runs, because srcPath() builds the folder name from
     * it; calling this with a new file moves every derived path to that file's folder.
     */
    public void updateOriginPath(String originPath) {
        this.originPath = originPath;
        File videoFile = new File(originPath);
        this.md5Hashcode = HashUtils.computeFileHash(videoFile);
        FileUtils.ensureDirectory(srcPath());
    }

    /**
     * Assigns only the path; md5Hashcode and every derived path still point at the previous file's
     * folder.
     */
    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getMd5Hashcode() {
        return md5Hashcode;
    }

    public void setMd5Hashcode(String md5Hashcode) {
        this.md5Hashcode = md5Hashcode;
    }

    public boolean isHaveAudio() {
        return isHaveAudio;
    }

    public void setHaveAudio(boolean haveAudio) {
        isHaveAudio = haveAudio;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public List<Long> getFrameTimeStamps() {
        return mFrameTimeStamps;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through
     * getFrameTimeStamps; the same holds for setKeyFrameTimeStamps.
     */
    public void setFrameTimeStamps(List<Long> frameTimeStamps) {
        this.mFrameTimeStamps = frameTimeStamps;
    }

    public List<Long> getKeyFrameTimeStamps() {
        return mKeyFrameTimeStamps;
    }

    public void setKeyFrameTimeStamps(List<Long> keyFrameTimeStamps) {
        this.mKeyFrameTimeStamps = keyFrameTimeStamps;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof VideoEntity))
            return false;
        VideoEntity that = (VideoEntity) o;
        // Compares sizes, audio flag, rotation, duration, path and hash; frameRate and both
        // timestamp lists do not affect equality, and Float.compare treats two NaN durations as
        // equal.
        return !(this.originWidth != that.originWidth
                || this.originHeight != that.originHeight
                || this.outputWidth != that.outputWidth
                || this.outputHeight != that.outputHeight
                || this.isHaveAudio != that.isHaveAudio
                || this.rotation != that.rotation
                || Float.compare(this.duration, that.duration) != 0
                || !Objects.equals(this.originPath, that.originPath)
                || !Objects.equals(this.md5Hashcode, that.md5Hashcode));
    }
}
