/*
 * Converts a timeline entity to one flat JSON object and back, using its integer mode to pick
 * which fields to write and which subclass to build. The common fields come first. Nested entities
 * are not written as JSON objects but as strings made by an inner Gson, so reading parses each
 * such string again with that same Gson. That inner Gson is built in the constructor with this
 * adapter registered for TimeLineEntity, so any timeline entity it meets inside a nested value
 * passes through write and read again. Reading gathers every field into locals and builds the
 * subclass only after the object ends, so key order in the JSON does not matter.
 */
package com.faceunity.arvideo.gson;

import android.util.SparseArray;

import com.faceunity.arvideo.entity.AnimEntity;
import com.faceunity.arvideo.entity.ChromaEntity;
import com.faceunity.arvideo.entity.MVPEntity;
import com.faceunity.arvideo.entity.MaskEntity;
import com.faceunity.arvideo.entity.MeshEntity;
import com.faceunity.arvideo.entity.ShaderParameter;
import com.faceunity.arvideo.entity.StickerEntity;
import com.faceunity.arvideo.entity.TextEntity;
import com.faceunity.arvideo.entity.TrackEntity;
import com.faceunity.arvideo.entity.res.AudioEntity;
import com.faceunity.arvideo.entity.res.PictureEntity;
import com.faceunity.arvideo.entity.res.VideoEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineBasicEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEffectMosaicEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineFaceTrackEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineMeshTrackEntity;
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineStickerEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineTextEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineToneEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineWithMaskEntity;
import com.faceunity.arvideo.entity.time_line.TransitionsEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

import app.sticker.json.TimeLineMapWithAdapter;
import app.sticker.json.ToneListType;

/**
 * 时间轴实体的序列化适配器，按 mode 读写对应字段
 */
public class TypeAdapterTimeLine extends TypeAdapter<TimeLineEntity> {
    /**
     * Inner Gson shared by write and read; both sides must use this one instance so that every
     * nested string is parsed back with the same exclusions and adapters that produced it.
     */
    public Gson gson;

    /**
     * Builds the inner Gson once, so each adapter instance carries its own configured Gson that
     * points back at that same adapter.
     */
    public TypeAdapterTimeLine() {
        GsonBuilder builder = new GsonBuilder();
        // Only fields marked with the Expose annotation in nested entities are written or read; an
        // unmarked field is dropped on write and keeps its constructor value on read.
        builder.excludeFieldsWithoutExposeAnnotation();
        // The anonymous TypeToken subclass keeps the Float type argument that erasure would
        // otherwise lose, so the registration below matches only fields declared exactly as
        // SparseArray<Float>.
        Type type = new TypeToken<SparseArray<Float>>() {
        }.getType();
        builder.registerTypeAdapter(type, new TypeAdapterSparseArray<Float>(Float.class));
        // Registering this adapter inside its own Gson makes nested TimeLineEntity values
        // recursive: the inner Gson calls back into write and read for them.
        builder.registerTypeAdapter(TimeLineEntity.class, this);
        gson = builder.create();
    }

    @Override
    public void write(JsonWriter out, TimeLineEntity value) throws IOException {
        // The first three keys are written as plain JSON numbers and read back with nextInt and
        // nextDouble, unlike the nested entities that follow.
        TimeLineEntity value1 = value;
        out.beginObject();
        out.name("mode").value(value1.getMode());
        out.name("startTime").value(value1.getStartTime());
        out.name("duration").value(value1.duration());
        // 嵌套实体以 JSON 字符串的形式写入
        out.name("shaderParameter").value(gson.toJson(value1.getShaderParameter()));
        // For a null anim entity Gson produces the text null, which read parses back to null, so a
        // missing anim entity survives the round trip as null.
        out.name("animEntity").value(gson.toJson(value1.getAnimEntity()));
        // A null or empty frame map writes no key at all; read then keeps its fresh empty TreeMap,
        // so a null map comes back as an empty one.
        if (value1.getFrameMap() != null && value1.getFrameMap()
            .size() != 0) {
            out.name("frameMap").value(gson.toJson(value1.getFrameMap(), new TimeLineMapWithAdapter(this).getType()));
        }

        // From here each mode adds its own keys, and the cast in each branch requires the runtime
        // class to match the mode; for example mode 2 on an object that is not a
        // TimeLinePictureEntity throws ClassCastException before any of its keys are written.
        if (value1.getMode() == 2) {
            TimeLinePictureEntity entity = (TimeLinePictureEntity) value1;
            out.name("pictureEntity").value(gson.toJson(entity.getPictureEntity()));
            out.name("transitionsEntity").value(gson.toJson(entity.getTransitionsEntity()));
            out.name("mvpEntity").value(gson.toJson(entity.getMvpEntity()));
            out.name("chromaEntity").value(gson.toJson(entity.getChromaEntity()));
            out.name("maskEntity").value(gson.toJson(entity.getMaskEntity()));
            out.name("mvpTrackEntity").value(gson.toJson(entity.getMvpTrackEntity()));
            out.name("trackEntity").value(gson.toJson(entity.getTrackEntity()));
        } else if (value1.getMode() == 1) {
            // Video keeps the picture set, minus the picture entity, plus playback timing, speed,
            // volume and mute; read passes these to the video constructor in its own argument
            // order.
            TimeLineVideoEntity entity = (TimeLineVideoEntity) value1;
            out.name("videoEntity").value(gson.toJson(entity.getVideoEntity()));
            out.name("startVideoTime").value(entity.getStartVideoTime());
            out.name("speed").value(entity.getSpeed());
            out.name("volume").value(entity.getVolume());
            out.name("isNeedMute").value(entity.isNeedMute());
            out.name("transitionsEntity").value(gson.toJson(entity.getTransitionsEntity()));
            out.name("mvpEntity").value(gson.toJson(entity.getMvpEntity()));
            out.name("chromaEntity").value(gson.toJson(entity.getChromaEntity()));
            out.name("maskEntity").value(gson.toJson(entity.getMaskEntity()));
            out.name("mvpTrackEntity").value(gson.toJson(entity.getMvpTrackEntity()));
            out.name("trackEntity").value(gson.toJson(entity.getTrackEntity()));
        } else if (value1.getMode() == 6) {
            // Audio writes only the source and playback fields, with no transform, mask or track
            // entries.
            TimeLineAudioEntity entity = (TimeLineAudioEntity) value1;
            out.name("audioEntity").value(gson.toJson(entity.getAudioEntity()));
            out.name("startVideoTime").value(entity.getStartVideoTime());
            out.name("speed").value(entity.getSpeed());
            out.name("volume").value(entity.getVolume());
            out.name("isNeedMute").value(entity.isNeedMute());
        } else if (value1.getMode() == 5) {
            TimeLineTextEntity entity = (TimeLineTextEntity) value1;
            // Text carries no transitions or chroma entry, so read passes neither to the text
            // constructor.
            out.name("textEntity").value(gson.toJson(entity.getTextEntity()));
            out.name("mvpEntity").value(gson.toJson(entity.getMvpEntity()));
            out.name("maskEntity").value(gson.toJson(entity.getMaskEntity()));
            out.name("mvpTrackEntity").value(gson.toJson(entity.getMvpTrackEntity()));
            out.name("trackEntity").value(gson.toJson(entity.getTrackEntity()));
        } else if (value1.getMode() == 7) {
            TimeLineToneEntity entity = (TimeLineToneEntity) value1;
            // The tone list is written under the key toneEntity; read parses it with the list type
            // from ToneListType.
            out.name("toneEntity").value(gson.toJson(entity.getToneEntityList()));
            out.name("maskEntity").value(gson.toJson(entity.getMaskEntity()));
        } else if (value1.getMode() == 8) {
            TimeLineEffectMosaicEntity entity = (TimeLineEffectMosaicEntity) value1;
            // Going through gson.toJson turns the int into a JSON string, so a type of 3 is stored
            // as the quoted text 3; read still works because JsonReader.nextInt and nextDouble
            // accept a quoted number.
            out.name("nowMosaicType").value(gson.toJson(entity.getNowMosaicType()));
            out.name("mosaicScope").value(gson.toJson(entity.getMosaicScope()));
            out.name("maskEntity").value(gson.toJson(entity.getMaskEntity()));
        } else if (value1.getMode() == 9) {
            TimeLineWithMaskEntity entity = (TimeLineWithMaskEntity) value1;
            // Modes 9 and 10 write their mask under baseMaskEntity rather than maskEntity, and
            // read keeps it in a separate local, so the two mask keys never overwrite each other.
            out.name("baseMaskEntity").value(gson.toJson(entity.getMaskEntity()));
        } else if (value1.getMode() == 10) {
            TimeLineWithMaskEntity entity = (TimeLineWithMaskEntity) value1;
            out.name("baseMaskEntity").value(gson.toJson(entity.getMaskEntity()));
        } else if (value1.getMode() == 11) {
            // Mesh track writes no trackEntity or mvpTrackEntity; those locals stay at their
            // defaults on read and are not passed to its constructor.
            TimeLineMeshTrackEntity entity = (TimeLineMeshTrackEntity) value1;
            out.name("mvpEntity").value(gson.toJson(entity.getMvpEntity()));
            out.name("stickerEntity").value(gson.toJson(entity.getStickerEntity()));
            out.name("meshEntity").value(gson.toJson(entity.getMeshEntity()));
            out.name("maskEntity").value(gson.toJson(entity.getMaskEntity()));
            out.name("chromaEntity").value(gson.toJson(entity.getChromaEntity()));
        } else if (value1.getMode() == 12) {
            TimeLineFaceTrackEntity entity = (TimeLineFaceTrackEntity) value1;
            // Face track writes no maskEntity, and read does not pass one to its constructor
            // either.
            out.name("stickerEntity").value(gson.toJson(entity.getStickerEntity()));
            out.name("mvpEntity").value(gson.toJson(entity.getMvpEntity()));
            out.name("trackEntity").value(gson.toJson(entity.getTrackEntity()));
            out.name("chromaEntity").value(gson.toJson(entity.getChromaEntity()));
        } else if (value1.getMode() == 13) {
            TimeLineStickerEntity entity = (TimeLineStickerEntity) value1;
            out.name("stickerEntity").value(gson.toJson(entity.getStickerEntity()));
            out.name("mvpEntity").value(gson.toJson(entity.getMvpEntity()));
            out.name("chromaEntity").value(gson.toJson(entity.getChromaEntity()));
            out.name("maskEntity").value(gson.toJson(entity.getMaskEntity()));
        }
        // Any mode without a branch, including 0 and 3 and 4, writes only the common keys, and
        // read rebuilds it as a TimeLineBasicEntity.
        out.endObject();
    }

    /**
     * The frame map and tone list are held as raw TreeMap and List and filled from fromJson with a
     * runtime Type, which the compiler cannot check.
     */
    @SuppressWarnings("unchecked")
    @Override
    public TimeLineEntity read(JsonReader in) throws IOException {
        TimeLineEntity entity = null;
        // Filled only from baseMaskEntity, kept apart from maskEntity so modes 9 and 10 read their
        // own key.
        MaskEntity withMaskEntity = null;

        AudioEntity audioEntity = null;
        VideoEntity videoEntity = null;

        // Each local holds its value when the key is absent; without a mode key the result is a
        // TimeLineBasicEntity with mode 0.
        int mode = 0;
        float startTime = 0f;
        float duration = 0f;
        // ShaderParameter, transitions, both MVP entities and the track entity start as fresh
        // objects, so a missing key leaves a usable default; the other nested entities stay null
        // when absent.
        ShaderParameter shaderParameter = new ShaderParameter();
        AnimEntity animEntity = null;
        TreeMap frameMap = new TreeMap<>();

        PictureEntity pictureEntity = null;
        TransitionsEntity transitionsEntity = new TransitionsEntity();
        MVPEntity mvpEntity = new MVPEntity();
        ChromaEntity chromaEntity = null;
        MaskEntity maskEntity = null;
        MVPEntity mvpTrackEntity = new MVPEntity();
        TrackEntity trackEntity = new TrackEntity();

        float startVideoTime = 0f;
        // Speed and volume default to 1 and mute to false, so an audio or video record without
        // these keys plays at normal rate and full volume.
        float speed = 1f;
        float volume = 1f;
        boolean needMute = false;

        MeshEntity meshEntity = null;
        StickerEntity stickerEntity = null;

        List toneEntityList = null;
        int nowMosaicType = 0;
        float mosaicScope = 0f;

        TextEntity textEntity = null;

        in.beginObject();
        // A repeated key simply overwrites the earlier value, so the last occurrence wins.
        while (in.hasNext()) {
            String key = in.nextName();
            // 先按字段名的 hashCode 定位，再比对字段名，得到字段下标
            int index;
            switch (key.hashCode()) {
                case -2129294769:
                    index = key.equals("startTime") ? 1 : -1;
                    break;
                case -1992012396:
                    index = key.equals("duration") ? 2 : -1;
                    break;
                case -1644990289:
                    index = key.equals("frameMap") ? 4 : -1;
                    break;
                case -1549095254:
                    index = key.equals("mvpEntity") ? 14 : -1;
                    break;
                case -1469683734:
                    index = key.equals("mosaicScope") ? 22 : -1;
                    break;
                case -810883302:
                    index = key.equals("volume") ? 12 : -1;
                    break;
                case -492764844:
                    index = key.equals("animEntity") ? 5 : -1;
                    break;
                case -208376508:
                    index = key.equals("shaderParameter") ? 3 : -1;
                    break;
                case -201439328:
                    index = key.equals("baseMaskEntity") ? 23 : -1;
                    break;
                case -124986379:
                    index = key.equals("toneEntity") ? 20 : -1;
                    break;
                case 3357091:
                    index = key.equals("mode") ? 0 : -1;
                    break;
                case 36025177:
                    index = key.equals("audioEntity") ? 9 : -1;
                    break;
                case 72203033:
                    index = key.equals("isNeedMute") ? 13 : -1;
                    break;
                case 109641799:
                    index = key.equals("speed") ? 11 : -1;
                    break;
                case 260781735:
                    index = key.equals("mvpTrackEntity") ? 15 : -1;
                    break;
                case 636640318:
                    index = key.equals("videoEntity") ? 8 : -1;
                    break;
                case 636944432:
                    index = key.equals("meshEntity") ? 25 : -1;
                    break;
                case 659355265:
                    index = key.equals("pictureEntity") ? 6 : -1;
                    break;
                case 713635712:
                    index = key.equals("stickerEntity") ? 24 : -1;
                    break;
                case 848649486:
                    index = key.equals("trackEntity") ? 16 : -1;
                    break;
                case 978603942:
                    index = key.equals("startVideoTime") ? 10 : -1;
                    break;
                case 982601306:
                    index = key.equals("nowMosaicType") ? 21 : -1;
                    break;
                case 1001604929:
                    index = key.equals("transitionsEntity") ? 7 : -1;
                    break;
                case 1260089849:
                    index = key.equals("chromaEntity") ? 19 : -1;
                    break;
                case 1445576560:
                    index = key.equals("textEntity") ? 17 : -1;
                    break;
                case 1939338735:
                    index = key.equals("maskEntity") ? 18 : -1;
                    break;
                // A name with no matching label, or a label whose equals check fails, gives index
                // -1 and its value is skipped.
                default:
                    index = -1;
                    break;
            }
            switch (index) {
                case 0:
                    mode = in.nextInt();
                    break;
                case 1:
                    startTime = (float) in.nextDouble();
                    break;
                case 2:
                    duration = (float) in.nextDouble();
                    break;
                case 3:
                    // Each nested entity arrives as a string and is parsed by the inner Gson; if
                    // that string is the text null, the result is null, replacing the non-null
                    // default.
                    shaderParameter = gson.fromJson(in.nextString(), ShaderParameter.class);
                    break;
                case 4:
                    // The map type comes from TimeLineMapWithAdapter built on this adapter, the
                    // same type write uses, so the map's keys and values parse back the same way
                    // they were written.
                    frameMap = gson.fromJson(in.nextString(), new TimeLineMapWithAdapter(this).getType());
                    break;
                case 5:
                    animEntity = gson.fromJson(in.nextString(), AnimEntity.class);
                    break;
                case 6:
                    pictureEntity = gson.fromJson(in.nextString(), PictureEntity.class);
                    break;
                case 7:
                    transitionsEntity = gson.fromJson(in.nextString(), TransitionsEntity.class);
                    break;
                case 8:
                    videoEntity = gson.fromJson(in.nextString(), VideoEntity.class);
                    break;
                case 9:
                    audioEntity = gson.fromJson(in.nextString(), AudioEntity.class);
                    break;
                case 10:
                    startVideoTime = (float) in.nextDouble();
                    break;
                case 11:
                    speed = (float) in.nextDouble();
                    break;
                case 12:
                    volume = (float) in.nextDouble();
                    break;
                case 13:
                    needMute = in.nextBoolean();
                    break;
                case 14:
                    mvpEntity = gson.fromJson(in.nextString(), MVPEntity.class);
                    break;
                case 15:
                    mvpTrackEntity = gson.fromJson(in.nextString(), MVPEntity.class);
                    break;
                case 16:
                    trackEntity = gson.fromJson(in.nextString(), TrackEntity.class);
                    break;
                case 17:
                    textEntity = gson.fromJson(in.nextString(), TextEntity.class);
                    break;
                case 18:
                    maskEntity = gson.fromJson(in.nextString(), MaskEntity.class);
                    break;
                case 19:
                    chromaEntity = gson.fromJson(in.nextString(), ChromaEntity.class);
                    break;
                case 20: {
                    // The list type is built here, only when a tone key is present, from
                    // ToneListType given this adapter.
                    Type type = new ToneListType(this).getType();
                    toneEntityList = gson.fromJson(in.nextString(), type);
                    break;
                }
                case 21:
                    // Reads the mosaic type that write stored as a quoted number; a non-numeric
                    // value makes nextInt throw.
                    nowMosaicType = in.nextInt();
                    break;
                case 22:
                    mosaicScope = (float) in.nextDouble();
                    break;
                case 23:
                    // Only modes 9 and 10 pass this value on; other modes ignore it.
                    withMaskEntity = gson.fromJson(in.nextString(), MaskEntity.class);
                    break;
                case 24:
                    stickerEntity = gson.fromJson(in.nextString(), StickerEntity.class);
                    break;
                case 25:
                    meshEntity = gson.fromJson(in.nextString(), MeshEntity.class);
                    break;
                default:
                    // Skipping consumes the whole unknown value, nested or not, so the next
                    // nextName lines up with the following key.
                    in.skipValue();
                    break;
            }
        }
        // All keys are read at this point; the branches below choose a constructor from mode alone
        // and pick the locals that mode needs, ignoring the rest.
        in.endObject();

        // 画面合成在读取时并不知道类型，所以再处理
        if (mode == 1) {
            // The constructor order differs from the write order: transform comes before
            // transitions, then chroma, mask, track transform and track.
            entity = new TimeLineVideoEntity(videoEntity, startVideoTime, speed, volume, needMute, mvpEntity, transitionsEntity, chromaEntity, maskEntity, mvpTrackEntity, trackEntity);
        } else if (mode == 2) {
            entity = new TimeLinePictureEntity(pictureEntity, mvpEntity, transitionsEntity, chromaEntity, maskEntity, mvpTrackEntity, trackEntity);
        } else if (mode == 6) {
            entity = new TimeLineAudioEntity(audioEntity, startVideoTime, speed, volume, needMute);
        } else if (mode == 5) {
            entity = new TimeLineTextEntity(textEntity, mvpEntity, maskEntity, mvpTrackEntity, trackEntity);
        } else if (mode == 7) {
            entity = new TimeLineToneEntity(toneEntityList, maskEntity);
        } else if (mode == 8) {
            entity = new TimeLineEffectMosaicEntity(nowMosaicType, mosaicScope, maskEntity);
        } else if (mode == 9) {
            // The mode number is passed in because modes 9 and 10 share one class and only this
            // argument tells them apart.
            entity = new TimeLineWithMaskEntity(9, withMaskEntity);
        } else if (mode == 10) {
            entity = new TimeLineWithMaskEntity(10, withMaskEntity);
        } else if (mode == 11) {
            entity = new TimeLineMeshTrackEntity(stickerEntity, mvpEntity, meshEntity, maskEntity, chromaEntity);
        } else if (mode == 12) {
            entity = new TimeLineFaceTrackEntity(stickerEntity, trackEntity, mvpEntity, chromaEntity);
        } else if (mode == 13) {
            entity = new TimeLineStickerEntity(stickerEntity, mvpEntity, chromaEntity, maskEntity);
        } else {
            // Unknown or absent modes still yield an entity, so reading never returns null and the
            // common setters below always have a target.
            entity = new TimeLineBasicEntity(mode);
        }

        // Common fields are applied after construction, so every subclass gets the same start
        // time, duration and shader parameter.
        entity.setStartTime(startTime);
        entity.duration(duration);
        entity.setShaderParameter(shaderParameter);

        entity.setFrameMap(frameMap);
        entity.setAnimEntity(animEntity);
        // Called last, after the frame map and anim entity are set, so it runs on the restored
        // state rather than the constructor defaults.
        entity.bindAnimTran();

        // The returned entity's class always matches one of the classes that write casts to for
        // the same mode, so it can be written back out.
        return entity;
    }
}
