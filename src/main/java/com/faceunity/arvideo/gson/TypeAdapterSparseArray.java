/*
 * Lets Gson read and write SparseArray values whose elements should come back as one class. write
 * serializes the array with a plain Gson through a JSON tree. read first parses into a SparseArray
 * of Object, then converts each value back into a JSON tree and re-reads it as valueClass, so
 * elements end up typed rather than left in Gson's generic form.
 */
package com.faceunity.arvideo.gson;

import android.util.SparseArray;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import com.google.gson.internal.Primitives;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.JsonNull;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.JsonToken;

public class TypeAdapterSparseArray<T> extends TypeAdapter {

    /**
     * A default Gson with no custom adapters, so adapters registered on the Gson that uses this
     * adapter do not apply to the elements.
     */
    public final Gson gson = new Gson();
    public final Class<T> valueClass;
    public final Type sparseArrayType;
    public final Type sparseObjectArrayType;

    public TypeAdapterSparseArray(Class<T> valueClass) {
        sparseArrayType = new TypeToken<SparseArray<T>>() {
        }.getType();
        sparseObjectArrayType = new TypeToken<SparseArray<Object>>() {
        }.getType();
        this.valueClass = valueClass;
    }

    @Override
    public Object read(JsonReader in) throws java.io.IOException {
        SparseArray sparseArray = null;
        // JSON null is consumed and returned as a null array, not an empty one.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
        } else {
            SparseArray objectSparseArray = (SparseArray) gson.fromJson(in, sparseObjectArrayType);
            // Sized to the parsed count so the puts below do not have to grow it.
            sparseArray = new SparseArray(objectSparseArray.size());
            for (int i = 0; i < objectSparseArray.size(); i++) {
                int key = objectSparseArray.keyAt(i);
                Object value = objectSparseArray.get(key);
                // turn the generic value into a tree, then read it back as the value class
                JsonElement element;
                // A missing value becomes JsonNull, which the re-read turns into null.
                if (value == null) {
                    element = JsonNull.INSTANCE;
                } else {
                    JsonTreeWriter treeWriter = new JsonTreeWriter();
                    gson.toJson(value, value.getClass(), treeWriter);
                    element = treeWriter.get();
                }
                Class c = valueClass;
                Object t = element == null ? null : gson.fromJson(new JsonTreeReader(element), c);
                // Primitives.wrap maps a primitive class such as int.class to Integer.class, so
                // casting the boxed result works; a result of any other class throws
                // ClassCastException.
                sparseArray.put(key, Primitives.wrap(c).cast(t));
            }

        }
        return sparseArray;
    }

    @Override
    public void write(JsonWriter out, Object value) throws java.io.IOException {
        SparseArray<T> sparseArray = (SparseArray<T>) value;
        if (sparseArray == null) {
            out.nullValue();
        } else {
            JsonTreeWriter treeWriter = new JsonTreeWriter();
            // Writing to a tree first and then emitting the tree gives the same JSON as
            // serializing straight to out.
            gson.toJson(sparseArray, sparseArrayType, treeWriter);
            gson.toJson(treeWriter.get(), out);
        }
    }
}
