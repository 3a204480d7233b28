/*
 * Describes an audio resource by its source path, a hash of that file, an output file name derived
 * from the hash, a display name and a duration. updateOriginPath, which the two-argument
 * constructor also runs, hashes the file, builds the output name from that hash and creates a
 * per-hash folder under FileUtils.albumDir. audioPath then joins that folder with the output name.
 * clone and the Parcel constructor copy the five stored fields as they are, without hashing again
 * or touching the disk.
 */
package com.faceunity.arvideo.entity.res;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.core.ResEntity;

import java.io.File;
import java.util.Objects;

import app.core.engine.project.FileUtils;
import app.core.engine.project.HashUtils;
import com.google.gson.annotations.Expose;
import app.common.util.text.StringDecoder;

public class AudioEntity extends ResEntity {
    @Expose
    private String originPath; // 原始路径 原始文件
    @Expose
    private String md5Hashcode;
    @Expose
    private String outputAudioPath; // 已处理好的存储路径
    @Expose
    private String name;
    @Expose
    private float duration; // 持续时间

    public AudioEntity() {
    }

    /**
     * Duration is set first; updateOriginPath then reads the file and creates a folder, so
     * building an entity this way does disk I/O.
     */
    public AudioEntity(String audioPath, float duration) {
        this.duration = duration;
        updateOriginPath(audioPath);
    }

    /**
     * With albumDir "/album", hash "abc" and output name "xyz", this gives "/album/abc/xyz", since
     * srcPath already ends in a separator.
     */
    public String audioPath() {
        return srcPath() + outputAudioPath;
    }

    /**
     * Fields are copied directly, so the copy skips hashing and folder creation and starts with no
     * observers or animation channel.
     */
    @Override
    public AudioEntity clone() {
        AudioEntity audioEntity = new AudioEntity();
        audioEntity.md5Hashcode=this.md5Hashcode;
        audioEntity.originPath = this.originPath;
        audioEntity.name = this.name;
        audioEntity.outputAudioPath = this.outputAudioPath;
        audioEntity.duration = this.duration;
        return audioEntity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Unlike TrackEntity, this uses instanceof, so a subclass instance can equal an
        // AudioEntity when all five fields match.
        if (!(o instanceof AudioEntity)) return false;

        AudioEntity that = (AudioEntity) o;
        // Float.compare counts NaN as equal to NaN and tells 0.0 from -0.0, unlike ==.
        return Float.compare(that.duration, duration) == 0 &&
                Objects.equals(originPath, that.originPath) &&
                Objects.equals(md5Hashcode, that.md5Hashcode) &&
                Objects.equals(outputAudioPath, that.outputAudioPath) &&
                Objects.equals(name, that.name);
    }

    public float getDuration() {
        return duration;
    }

    public String getMd5Hashcode() {
        return md5Hashcode;
    }

    public String getName() {
        return name;
    }

    public String getOriginPath() {
        return originPath;
    }

    public String getOutputAudioPath() {
        return outputAudioPath;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setMd5Hashcode(String md5Hashcode) {
        this.md5Hashcode = md5Hashcode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public void setOutputAudioPath(String outputAudioPath) {
        this.outputAudioPath = outputAudioPath;
    }

    /**
     * Built from the current md5Hashcode each call, so it changes whenever the hash is set or
     * recomputed.
     */
    public String srcPath() {
        return FileUtils.albumDir + File.separator +md5Hashcode+File.separator;
    }

    /**
     * Order matters: the output name is derived from the hash, and the folder path needs the hash,
     * so hashing comes first and the folder is created last.
     */
    public void updateOriginPath(String audioPath) {
        originPath = audioPath;
        // 1.获得文件md5
        md5Hashcode = HashUtils.computeFileHash(new File(audioPath));
        // 2.生成输出音频路径
        outputAudioPath =  HashUtils.hashString(md5Hashcode + StringDecoder.decode(new byte[]{}, ""));
        // 创建文件夹
        FileUtils.ensureDirectory(srcPath());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is origin path, hash, output name, name, duration; the Parcel constructor
        // reads in this same order.
        parcel.writeString(this.originPath);
        parcel.writeString(this.md5Hashcode);
        parcel.writeString(this.outputAudioPath);
        parcel.writeString(this.name);
        parcel.writeFloat(this.duration);
    }

    public AudioEntity(Parcel in) {
        this.originPath = in.readString();
        this.md5Hashcode = in.readString();
        this.outputAudioPath = in.readString();
        this.name = in.readString();
        this.duration = in.readFloat();
    }

    /**
     * Android uses this CREATOR to rebuild AudioEntity objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<AudioEntity> CREATOR = new Parcelable.Creator<AudioEntity>() {
        public AudioEntity createFromParcel(Parcel source) {
            return new AudioEntity(source);
        }

        public AudioEntity[] newArray(int size) {
            return new AudioEntity[size];
        }
    };
}
