package com.faceunity.arvideo.gson;

import android.util.SparseArray;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import app.json.common.util.PrimitiveTypes;
import app.json.core.DefaultTextureFilter;
import app.json.core.MaskCallbacks;
import app.json.core.MaskManager;
import app.json.core.internal.tree.TreeReader;
import app.json.core.internal.tree.TreeWriter;
import app.json.core.reflect.ListTypeToken;
import app.json.core.stream.AudioWaveform;
import app.json.core.stream.BaseMusicFragment;
import app.json.core.stream.CalcMaskEntityObserver;

public class TypeAdapterSparseArray<T> extends MaskCallbacks {

    public final Gson gson = new Gson();
    public final Class<T> valueClass;
    public final Type sparseArrayType;
    public final Type sparseObjectArrayType;

    public TypeAdapterSparseArray(Class<T> valueClass) {
        sparseArrayType = new ListTypeToken<SparseArray<T>>() {
        }.type;
        sparseObjectArrayType = new ListTypeToken<SparseArray<Object>>() {
        }.type;
        this.valueClass = valueClass;
    }

    @Override
    public Object read(AudioWaveform in) {
        SparseArray sparseArray = null;
        if (in.peek() == CalcMaskEntityObserver.NULL) {
            in.nextNull();
        } else {
            SparseArray objectSparseArray = (SparseArray) gson.fromJson(in, sparseObjectArrayType);
            sparseArray = new SparseArray(objectSparseArray.size());
            for (int i = 0; i < objectSparseArray.size(); i++) {
                int key = objectSparseArray.keyAt(i);
                Object value = objectSparseArray.get(key);
                // turn the generic value into a tree, then read it back as the value class
                DefaultTextureFilter element;
                if (value == null) {
                    element = MaskManager.INSTANCE;
                } else {
                    TreeWriter treeWriter = new TreeWriter();
                    gson.toJson(value, value.getClass(), treeWriter);
                    element = treeWriter.get();
                }
                Class c = valueClass;
                Object t = element == null ? null : gson.fromJson(new TreeReader(element), c);
                sparseArray.put(key, PrimitiveTypes.wrap(c).cast(t));
            }

        }
        return sparseArray;
    }

    @Override
    public void write(BaseMusicFragment out, Object value) {
        SparseArray<T> sparseArray = (SparseArray<T>) value;
        if (sparseArray == null) {
            out.nullValue();
        } else {
            TreeWriter treeWriter = new TreeWriter();
            gson.toJson(sparseArray, sparseArrayType, treeWriter);
            gson.toJson(treeWriter.get(), out);
        }
    }
}
