/*
 * Keeps one Gson with custom adapters for timeline entities and historical steps, and uses it to
 * read sticker lists and to write project entities to JSON.
 */
package app.sticker.json;

import com.faceunity.arvideo.entity.CustomStickerWithTimeEntity;
import com.faceunity.arvideo.entity.ProjectEntity;
import com.faceunity.arvideo.entity.step.HistoricalStep;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.gson.TypeAdapterHistoricalStep;
import com.faceunity.arvideo.gson.TypeAdapterTimeLine;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import kotlin.text.StringsKt;

public final class JsonManager {
    public static final JsonManager INSTANCE = null;
    public static final Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder().registerTypeAdapter(TimeLineEntity.class, new TypeAdapterTimeLine())
                .registerTypeAdapter(HistoricalStep.class, new TypeAdapterHistoricalStep());
        // Lets NaN and infinite float values serialize instead of making Gson throw.
        builder.serializeSpecialFloatingPointValues();
        gson = builder.create();
    }

    public static final List<CustomStickerWithTimeEntity.CustomSticker> parseStickers(String json) {
        // Empty or whitespace-only input returns null rather than an empty list, so callers must
        // check for null.
        if (StringsKt.isBlank(json)) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic list type, so Gson builds
        // CustomSticker elements instead of maps.
        return gson.fromJson(json, new TypeToken<List<? extends CustomStickerWithTimeEntity.CustomSticker>>() {}.getType());
    }

    public static final String toJson(ProjectEntity projectEntity) {
        // Any serialization failure is printed and returned as an empty string.
        try {
            return gson.toJson(projectEntity);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
