/*
 * Holds a clip's shader settings: a current filter key with its intensity, a blending key with its
 * intensity, and a sparse map from other shader ids to values, plus the filter and blending keys
 * last applied. setShaderValue sends each key to one of these three slots using the filter
 * resource helpers, and getShaderValue reads it back the same way, falling back to default
 * intensities. For keyframes, setFrameValue blends two instances into this one, and transparency
 * and keys 2503/2502 go through animTran before being returned. The isNeedUpdate methods compare
 * each key with the last applied one and then record it.
 */
package com.faceunity.arvideo.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.google.gson.annotations.Expose;
import kotlin.collections.CollectionsKt;
import app.render.filter.effect.ShaderParameterAlphaEffect;
import app.render.filter.effect.ShaderParameterFadeEffect;
import app.filter.resource.BottomItemCatalog;
import app.filter.resource.FilterResourcesKt;
import app.edit.track.action.BottomItemNode;
import app.core.engine.project.InterpolationKt;

import com.faceunity.arvideo.entity.core.AnimationEntity;
import com.faceunity.arvideo.entity.core.BaseEntity;

import java.util.ArrayList;

import app.common.util.text.StringDecoder;

/**
 * 所有滤镜参数实体（包含滤镜、美型等）
 */
public class ShaderParameter extends BaseEntity implements AnimationEntity {
    /**
     * Rebuilds instances through the Parcel constructor, so it depends on the field order used by
     * writeToParcel.
     */
    public static final Parcelable.Creator<ShaderParameter> CREATOR = new Parcelable.Creator<ShaderParameter>() {
        public ShaderParameter createFromParcel(Parcel parcel) {
            return new ShaderParameter(parcel);
        }

        public ShaderParameter[] newArray(int size) {
            return new ShaderParameter[size];
        }
    };
    /**
     * 滤镜 key(当前页面显示正在使用的)
     * 动画属性,resId
     */
    @Expose
    private int filterKey = 400;
    /**
     * 滤镜值(当前页面显示正在使用的)
     * 动画显示属性
     */
    @Expose
    private float filterValue = 100;
    /**
     * 混合模式 key(当前页面显示正在使用的)
     * 动画属性,resId
     */
    @Expose
    private int blendingKey = 801;
    /**
     * 混合模式值(当前页面显示正在使用的)
     * 动画显示属性
     */
    @Expose
    private float blendingValue = 100;

    /**
     * 需要更新的滤镜key
     */
    @Expose
    private SparseArray<Float> valuesArray;

    /**
     * 当前已使用的滤镜 key(数据填充)
     */
    @Expose(serialize = false, deserialize = false)
    private int filterKeyNow;
    /**
     * 当前已使用的混合模式 key(数据填充)
     */
    @Expose(serialize = false, deserialize = false)
    private int blendingKeyNow;

    /**
     * Keeps the field defaults (filter key 400, blending key 801, both values 100) and starts with
     * an empty map.
     */
    public ShaderParameter() {
        valuesArray = new SparseArray<>();
    }

    /**
     * Both intensities reset to 100 whatever keys are given.
     */
    public ShaderParameter(int filterKey, int blendingKey) {
        this.filterKey = filterKey;
        this.blendingKey = blendingKey;
        this.filterValue = 100;
        this.blendingValue = 100;
        this.valuesArray = new SparseArray<>();
    }

    /**
     * Works only on the two arguments and never touches this instance; dest must already have a
     * non-null valuesArray, because its entries are cleared and refilled one by one rather than
     * the map object being replaced.
     */
    public void setValue(ShaderParameter dest, ShaderParameter source) {
        dest.blendingKey = source.blendingKey;
        dest.blendingValue = source.blendingValue;
        dest.filterKey = source.filterKey;
        dest.filterValue = source.filterValue;
        dest.blendingKeyNow = source.blendingKeyNow;
        dest.filterKeyNow = source.filterKeyNow;
        dest.valuesArray.clear();
        for (int i = 0; i < source.valuesArray.size(); i++) {
            int key = source.valuesArray.keyAt(i);
            float ratio = source.valuesArray.valueAt(i);
            dest.valuesArray.put(key, ratio);
        }
    }

    @Override
    public void setValue(BaseEntity destEntity, BaseEntity sourceEntity) {
        setValue((ShaderParameter) destEntity, (ShaderParameter) sourceEntity);
    }

    @Override
    public void setFrameValue(BaseEntity startEntity, BaseEntity endEntity, float ratio) {
        setFrameValue((ShaderParameter) startEntity, (ShaderParameter) endEntity, ratio);
    }

    /**
     * Writes the blended result into this instance, which may be neither start nor end. Entries
     * whose key is a light-setting item id are removed first, so they survive only if start or end
     * holds them. Each key is then blended from start to end; a key missing on one side uses that
     * side's getShaderValue, which falls back to the default intensity.
     */
    public void setFrameValue(ShaderParameter startStyle, ShaderParameter endStyle, float ratio) {
        blendingValue = InterpolationKt.easeLerpSwapped(startStyle.blendingValue, endStyle.blendingValue, ratio);
        filterValue = InterpolationKt.easeLerpSwapped(startStyle.filterValue, endStyle.filterValue, ratio);
        // 移除光效类参数
        ArrayList<Integer> removeKey = new ArrayList<>();
        // The id list of light settings is rebuilt for every key in the map; removal is deferred
        // to the next loop so that deleting does not shift indexes during this scan.
        for (int i = 0; i < valuesArray.size(); i++) {
            int key = valuesArray.keyAt(i);
            Iterable<BottomItemNode> lightSettings = BottomItemCatalog.lightSettings;
            ArrayList<Integer> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(lightSettings, 10));
            for (BottomItemNode it : lightSettings) {
                ids.add(it.itemId);
            }
            if (ids.contains(key)) {
                removeKey.add(key);
            }
        }
        for (int i = 0; i < removeKey.size(); i++) {
            valuesArray.remove(removeKey.get(i));
        }
        for (int i = 0; i < endStyle.valuesArray.size(); i++) {
            int key = endStyle.valuesArray.keyAt(i);
            float ratio2 = endStyle.valuesArray.valueAt(i);
            // A missing start entry is looked up through getShaderValue, so for keys 2503/2502 the
            // start side's animation is applied to the fallback value.
            Float startRatio = startStyle.valuesArray.get(key);
            if (startRatio == null) {
                startRatio = startStyle.getShaderValue(key);
            }
            float newRatio = InterpolationKt.easeLerpSwapped(startRatio, ratio2, ratio);
            valuesArray.put(key, newRatio);
        }
        // Only keys absent from endStyle are handled here; shared keys were already blended in the
        // loop above.
        for (int i = 0; i < startStyle.valuesArray.size(); i++) {
            int key = startStyle.valuesArray.keyAt(i);
            float ratio2 = startStyle.valuesArray.valueAt(i);
            Float endRatio = endStyle.valuesArray.get(key);
            if (endRatio == null) {
                float newRatio = InterpolationKt.easeLerpSwapped(ratio2, endStyle.getShaderValue(key), ratio);
                valuesArray.put(key, newRatio);
            }
        }
    }

    /**
     * The notify checks run before the value is stored, so the comparisons below see the old
     * intensities. Keys 2503, 2502, 10001 and light-setting ids always notify; blend-mode ids
     * notify only when value differs from blendingValue; preset-filter ids notify only when value
     * differs from filterValue; any other key never notifies.
     */
    public void setShaderValue(int filterKey, float value, boolean notify) {
        if (notify) {
            if (filterKey == 2503 || filterKey == 2502 || filterKey == 10001) {
                notifyValueChange();
            } else {
                Iterable<BottomItemNode> lightSettings = BottomItemCatalog.lightSettings;
                ArrayList<Integer> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(lightSettings, 10));
                for (BottomItemNode it : lightSettings) {
                    ids.add(it.itemId);
                }
                if (ids.contains(filterKey)) {
                    notifyValueChange();
                } else {
                    Iterable<BottomItemNode> list = BottomItemCatalog.blendModes;
                    ArrayList<Integer> ids1 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                    for (BottomItemNode it : list) {
                        ids1.add(it.itemId);
                    }
                    if (ids1.contains(filterKey) && blendingValue != value) {
                        notifyValueChange();
                    } else {
                        Iterable<BottomItemNode> presetFilters = BottomItemCatalog.sortedPresetFilters;
                        ArrayList<Integer> ids2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(presetFilters, 10));
                        for (BottomItemNode it : presetFilters) {
                            ids2.add(it.itemId);
                        }
                        if (ids2.contains(filterKey)) {
                            if (filterValue != value) {
                                notifyValueChange();
                            }
                        }
                    }
                }
            }
        }
        // Storage routing is separate from the notify checks: a key with a non-empty filter path
        // becomes the filter, otherwise a preset-filter key becomes the blending key, and anything
        // else goes into valuesArray, replacing any earlier entry.
        if (!FilterResourcesKt.getFilterPath(filterKey).isEmpty()) {
            this.filterKey = filterKey;
            filterValue = value;
            return;
        } else if (FilterResourcesKt.isPresetFilter(filterKey)) {
            blendingKey = filterKey;
            blendingValue = value;
            return;
        } else {
            valuesArray.put(filterKey, value);
        }
    }

    /**
     * Same as the three-argument form with notification on.
     */
    public void setShaderValue(int filterKey, float value) {
        setShaderValue(filterKey, value, true);
    }

    /**
     * @param shaderId 获取参数所用id
     * @return 获取美颜等参数
     */
    public float getShaderValue(int shaderId) {
        // The map value or the default intensity is the starting point; for keys 2503/2502 it is
        // returned after animation, and for filter-path or preset keys it is replaced by
        // filterValue or blendingValue, so map entries for those keys are ignored.
        Float v = valuesArray.get(shaderId);
        float ret = v == null ? FilterResourcesKt.getDefaultIntensity(shaderId) : v;
        if (shaderId == 2503 || shaderId == 2502) {
            return getTranShaderValue(ret);
        }
        if (!FilterResourcesKt.getFilterPath(shaderId).isEmpty()) {
            ret = filterValue;
        } else if (FilterResourcesKt.isPresetFilter(shaderId)) {
            ret = blendingValue;
        }
        return ret;
    }

    /**
     * The effect receives a one-element array and may overwrite it in place; the possibly changed
     * element is the result.
     */
    private float getTranShaderValue(Float value) {
        float ret;
        if (animTran != null) {
            float[] vv = new float[1];
            vv[0] = value;
            animTran.applyAnimations(new ShaderParameterFadeEffect(vv, value));
            ret = vv[0];
        } else {
            ret = value;
        }
        return ret;
    }

    /**
     * Key 10001 holds a value on a 0.01 scale, so 80 becomes 0.8; with no entry the opacity is 1
     * before animation.
     */
    public float getTransparency() {
        Integer shaderId = 10001;
        Float v = valuesArray.get(shaderId);
        float ret = v == null ? 1f : v * 0.01f;
        // The alpha effect may change vv[0] in place, which lets the animation override the stored
        // opacity.
        if (animTran != null) {
            float[] vv = new float[1];
            vv[0] = ret;
            animTran.applyAnimations(new ShaderParameterAlphaEffect(vv, ret));
            ret = vv[0];
        }
        return ret;
    }

    /**
     * @return 混合算子等级
     */
    public float getBlendingValue() {
        return blendingValue;
    }

    /**
     * @return the filterKey
     */
    public int getFilterKey() {
        return filterKey;
    }

    /**
     * @return the filterKeyNow
     */
    public int getFilterKeyNow() {
        return filterKeyNow;
    }

    public void setFilterKey(int filterKey) {
        this.filterKey = filterKey;
    }

    /**
     * @return 滤镜强度
     */
    public float getFilterValue() {
        return filterValue;
    }

    /**
     * @return the blendingKey
     */
    public int getBlendingKey() {
        return blendingKey;
    }

    /**
     * @return the blendingKeyNow
     */
    public int getBlendingKeyNow() {
        return blendingKeyNow;
    }

    public void setBlendingKey(int mBlendingKey) {
        this.blendingKey = mBlendingKey;
    }

    /**
     * Records the current key as applied, so a second call returns false until blendingKey changes
     * again; call it once per update check.
     */
    public boolean isNeedUpdateBlending() {
        boolean result = blendingKey != blendingKeyNow;
        blendingKeyNow = blendingKey;
        return result;
    }

    /**
     * Like isNeedUpdateBlending: true once per filterKey change, then false.
     */
    public boolean isNeedUpdateFilter() {
        boolean result = filterKey != filterKeyNow;
        filterKeyNow = filterKey;
        return result;
    }

    public void setBlendingKeyNow(int mBlendingKeyNow) {
        this.blendingKeyNow = mBlendingKeyNow;
    }

    public void setFilterKeyNow(int mFilterKeyNow) {
        this.filterKeyNow = mFilterKeyNow;
    }

    public void setBlendingValue(float mBlendingValue) {
        this.blendingValue = mBlendingValue;
    }

    public void setFilterValue(float mFilterValue) {
        this.filterValue = mFilterValue;
    }

    /**
     * Key 902 scaled as 1 + v * 0.005, so 100 gives 1.5, -100 gives 0.5, and no entry gives 1.
     */
    public float getContrast() {
        Float value = valuesArray.get(902);
        if (value != null) {
            return (1f + value * 0.005f);
        }
        return 1;
    }


    /**
     * Key 903 scaled as 1 + v * 0.01, so 50 gives 1.5 and no entry gives 1.
     */
    public float getSaturation() {
        Float value = valuesArray.get(903);
        if (value != null) {
            return (1f + value * 0.01f);
        }
        return 1;
    }


    /**
     * Key 904 scaled by 0.015, so 100 gives 1.5; no entry gives 0.
     */
    public float getExposure() {
        Float value = valuesArray.get(904);
        if (value != null) {
            return (value * 0.015f);
        }
        return 0f;
    }


    /**
     * Key 901 scaled by 0.005, so 100 gives 0.5; no entry gives 0.
     */
    public float getBrightness() {
        Float value = valuesArray.get(901);
        if (value != null) {
            return (value * 0.005f);
        }
        return 0f;
    }

    /**
     * Key 908 is read as degrees and returned as radians: zero or negative values give
     * |value|·π/180 (-90 → π/2), positive values give (2 - value/180)·π (90 → 1.5π, 180 → π).
     */
    public float getTone() {
        Float value = valuesArray.get(908);
        if (value != null) {
            float v = value / 180f;
            if (v <= 0) {
                return (float) (Math.abs(value * Math.PI / 180f));
            } else {
                v = 2.0f - value / 180f;
                return (float) (v * Math.PI);
            }
        }
        return 0;
    }

    /**
     * @return the valuesArray
     */
    public SparseArray<Float> getValuesArray() {
        return valuesArray;
    }

    public int describeContents() {
        return 0;
    }

    /**
    * 数组不比较
    */
    public boolean equalsNotArray(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof ShaderParameter)) {
            return false;
        }
        ShaderParameter that = (ShaderParameter) object;
        return filterKey == that.filterKey &&
                Float.compare(that.filterValue, filterValue) == 0 &&
                blendingKey == that.blendingKey &&
                Float.compare(that.blendingValue, blendingValue) == 0;
    }

    /**
     * The applied keys are not part of equality; valuesArray must hold the same key set with equal
     * Float values, and two null maps count as equal.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof ShaderParameter)) {
            return false;
        }
        ShaderParameter that = (ShaderParameter) object;
        if (filterKey != that.filterKey) {
            return false;
        }
        if (Float.compare(that.filterValue, filterValue) != 0) {
            return false;
        }
        if (blendingKey != that.blendingKey) {
            return false;
        }
        if (Float.compare(that.blendingValue, blendingValue) != 0) {
            return false;
        }
        if (valuesArray == null && that.valuesArray == null) {
            return true;
        }
        if (valuesArray == null || that.valuesArray == null) {
            return false;
        }
        if (valuesArray.size() != that.valuesArray.size()) {
            return false;
        }
        if (valuesArray.size() == 0) {
            return true;
        }
        for (int i = 0; i < valuesArray.size(); i++) {
            int key = valuesArray.keyAt(i);
            if (that.valuesArray.indexOfKey(key) < 0) {
                return false;
            }
            // Fails when exactly one side is null or when both are non-null and Float.equals
            // differs.
            if ((valuesArray.get(key) == null && that.valuesArray.get(key) == null) == false
                    && ((valuesArray.get(key) == null || that.valuesArray.get(key) == null)
                    || !valuesArray.get(key).equals(that.valuesArray.get(key)))) {
                return false;
            }
        }
        return true;
    }

    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + valuesArray
                + StringDecoder.decode(new byte[]{}, "") + filterKey + StringDecoder.decode(new byte[]{}, "") + filterValue
                + StringDecoder.decode(new byte[]{}, "") + blendingKey + StringDecoder.decode(new byte[]{}, "") + blendingValue + "";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other corrupts every field after the change.
     */
    public ShaderParameter(Parcel parcel) {
        this.filterKey = parcel.readInt();
        this.filterKeyNow = parcel.readInt();
        this.filterValue = parcel.readFloat();
        this.blendingKey = parcel.readInt();
        this.blendingKeyNow = parcel.readInt();
        this.blendingValue = parcel.readFloat();
        this.valuesArray = parcel.readSparseArray(Float.class.getClassLoader());
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(filterKey);
        parcel.writeInt(filterKeyNow);
        parcel.writeFloat(filterValue);
        parcel.writeInt(blendingKey);
        parcel.writeInt(blendingKeyNow);
        parcel.writeFloat(blendingValue);
        parcel.writeSparseArray(valuesArray);
    }

    /**
     * Copies both keys and intensities and clones the map; the applied keys stay at zero, so the
     * first isNeedUpdate call on the copy returns true unless the matching key is also zero.
     */
    public ShaderParameter clone() {
        ShaderParameter shaderParams = new ShaderParameter();
        shaderParams.filterKey = filterKey;
        shaderParams.filterValue = filterValue;
        shaderParams.blendingKey = blendingKey;
        shaderParams.blendingValue = blendingValue;
        shaderParams.valuesArray = valuesArray.clone();
        return shaderParams;
    }
}
