package com.faceunity.arvideo.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import app.core.engine.project.AnimTimelineApplier;
import com.google.gson.annotations.Expose;

/**
 * Base Entity with value change observers and an animation channel.
 */

public abstract class BaseEntity implements Parcelable, Serializable {

    @Expose(serialize = false, deserialize = false)
    public EntityObserver observer;
    @Expose(serialize = false, deserialize = false)
    public Set<EntityObserver> observerSet=new HashSet<>();
    @Expose(serialize = false, deserialize = false)
    public AnimTimelineApplier animTran;

    /**
     * 读取布尔值
     */
    public static boolean readBoolean(Parcel parcel) {
        return parcel.readByte() != 0;
    }

    /**
     * 写入是否
     */
    public static void writeBoolean(Parcel parcel, Boolean src) {
        parcel.writeByte((byte) (src ? 1 : 0));
    }

    /**
     * 添加改变联动
     */
    public void addChangeObserver(EntityObserver observer) {
        observerSet.add(observer);
    }

    public void bindAnimTran() {
    }

    /**
     * notify value property all type change
     */
    public void notifyValueChange() {
        notifyValueChange("", "");
    }

    /**
     * notify value property change with key; observers are matched against an empty type
     */
    public void notifyValueChange(String key) {
        notifyValueChange("", key);
    }

    // Observers are filtered by the type, not by the key
    public void notifyValueChange(String type, String key) {
        if(observer!=null&& observer.isObserver(type)) {
            observer.onValueChange();
        }
        if(observerSet!=null) {
            for (EntityObserver item : observerSet) {
                if(item.isObserver(type)) {
                    item.onValueChange();
                }
            }
        }
    }

    public void notifyValueChangeTag(String tag) {
        notifyValueChange(tag, "");
    }

    /**
     * 初始化动画通道
     */
    public void setAnimTran(AnimTimelineApplier animTran) {
        this.animTran = animTran;
    }

    public void setChangeObserver(EntityObserver employChangeObserver) {
        this.observer = employChangeObserver;
    }
}
