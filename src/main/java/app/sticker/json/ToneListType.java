/*
 * Gson type token for a List of ToneEntity, captured by subclassing so the element type survives
 * erasure.
 */
package app.sticker.json;

import com.faceunity.arvideo.entity.ToneEntity;
import com.faceunity.arvideo.gson.TypeAdapterTimeLine;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public class ToneListType extends TypeToken<List<ToneEntity>> {
    public ToneListType(TypeAdapterTimeLine adapter) {
    }
}
