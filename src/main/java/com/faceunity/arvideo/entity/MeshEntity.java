/*
 * Plain record for a mask placed on a track: a mask resource id, an index, and start, end and
 * track frame indices, each marked @Expose for Gson. clone makes a field-by-field copy, and the
 * rest is getters and setters with no checks.
 */
package com.faceunity.arvideo.entity;

import com.google.gson.annotations.Expose;

public class MeshEntity {

    @Expose
    private String maskID;//遮罩资源id

    @Expose
    private int index;

    /**
     * The frame indices are not checked, and the setters accept any int, including an end before
     * the start.
     */
    @Expose
    private int startFrameIndex;

    @Expose
    private int endFrameIndex;

    @Expose
    private int trackFrameIndex;

    /**
     * Copies all five fields into a new instance. maskID points to the same immutable String.
     */
    @Override
    public MeshEntity clone() {
        MeshEntity entity = new MeshEntity();
        entity.index = this.index;
        entity.maskID = this.maskID;
        entity.startFrameIndex = this.startFrameIndex;
        entity.endFrameIndex = this.endFrameIndex;
        entity.trackFrameIndex = this.trackFrameIndex;
        return entity;
    }

    public int getEndFrameIndex() {
        return endFrameIndex;
    }

    public int getIndex() {
        return index;
    }

    public String getMaskID() {
        return maskID;
    }

    public int getStartFrameIndex() {
        return startFrameIndex;
    }

    public void setEndFrameIndex(int endFrameIndex) {
        this.endFrameIndex = endFrameIndex;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMaskID(String maskID) {
        this.maskID = maskID;
    }

    public void setStartFrameIndex(int startFrameIndex) {
        this.startFrameIndex = startFrameIndex;
    }

    public int getTrackFrameIndex() {
        return trackFrameIndex;
    }

    public void setTrackFrameIndex(int trackFrameIndex) {
        this.trackFrameIndex = trackFrameIndex;
    }

}
