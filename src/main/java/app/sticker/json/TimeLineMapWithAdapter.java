/*
 * Gson type token for a TreeMap from float keys to TimeLineEntity values, which is kept sorted by
 * key.
 */
package app.sticker.json;

import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.gson.TypeAdapterTimeLine;

import java.util.TreeMap;

import com.google.gson.reflect.TypeToken;

public class TimeLineMapWithAdapter extends TypeToken<TreeMap<Float, TimeLineEntity>> {
    public TimeLineMapWithAdapter(TypeAdapterTimeLine adapter) {
    }
}
