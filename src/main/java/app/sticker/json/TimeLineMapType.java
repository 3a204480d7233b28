/*
 * Captures TreeMap<Float, TimeLineEntity> for Gson, which gives a map ordered by ascending float
 * keys.
 */
package app.sticker.json;

import com.faceunity.arvideo.entity.time_line.TimeLineEntity;

import java.util.TreeMap;

import com.google.gson.reflect.TypeToken;

public final class TimeLineMapType extends TypeToken<TreeMap<Float, TimeLineEntity>> {
}
